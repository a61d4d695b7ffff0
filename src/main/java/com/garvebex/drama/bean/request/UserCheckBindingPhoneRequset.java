package com.garvebex.drama.bean.request;

/**
 * @describe 验证绑定手机号码
 */
public class UserCheckBindingPhoneRequset extends BaseRequestParams {

    public String headimgurl;//头像

    public String nickname;//昵称

    /**
     * openid and unionid come from the third-party login named by type: 1 facebook, 2 google.
     */
    public String openid;// 第三方唯一标识openid

    public String unionid;// 第三方唯一标识unionid

    public String code;// 第三方登录返回的验证码
    /**
     * 手机号
     */
    public String phone;


    /**
     * 登录类型（1=facebook，2=google）：int
     */
    public int type;//登陆类型

}
