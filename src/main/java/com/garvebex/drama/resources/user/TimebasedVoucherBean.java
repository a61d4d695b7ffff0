/*
 * Serializable entry of an expiry time string and a nullable count, listed in UserAccountInfoBean.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class TimebasedVoucherBean implements Serializable {
    public String outtime;//失效时间，时间格式同用户个人信息接口
    public Integer num;//失效的金币种子数量
}
