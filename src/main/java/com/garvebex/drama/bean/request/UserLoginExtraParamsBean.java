package com.garvebex.drama.bean.request;

import java.io.Serializable;

/**
 * @describe 用户登录额外参数
 */
public class UserLoginExtraParamsBean implements Serializable {

    public  String headImgUrl; // 国际版获取 头像地址


    public String birth;//生日
    public String firstName;//姓名
    public String lastName;//姓
    public String email;//邮箱
    public String sex; // 0=未知,1 = 男人,2 =女人

    public String  country;//国家
    public String city;//城市
    public String openId;// FB GOOGLE手机号openId
    /**
     * mobile holds an MD5 digest, not the raw number. sex is a string code from 0 to 2.
     */
    public String mobile ;// 返回手机号（ 经过 MD5 ）
    public String nickName;// 手机昵称

}
