package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class PaymentMethodListBean implements Serializable {
    public String id;//	主键ID	String	否
    public String region;//	地区	String	是
    public String name;//	渠道名称	String	是
    /**
     * sort and status are Strings, so sort numerically only after parsing; status "1" is active
     * and "0" is disabled.
     */
    public String sort;//	渠道排序	String	是
    public String badge;//	角标	String	否
    /**
     * payType is the only boxed field here and may be null.
     */
    public Integer payType;//	支付渠道标识	int	否
    public String payIcon;//	支付渠道icon	String	否
    public String status;//	状态(0停用,1正常)	String	是
    public String appId;//	关联支付sdk	String	是
    public String createTime;//	创建时间	LocalDateTime	否
    public String updateTime;//	修改时间	LocalDateTime	否

}
