package com.garvebex.drama.bean.request;

/**
 * @describe 第三方登录请求的参数
 */
public class UserLoginRequest extends BaseRequestParams {

    public String headimgurl;//头像

    public String nickname;//昵称

    public String openid;// 第三方唯一标识openid

    public String opentoken;// facebook opentoken

    /**
     * type decides how extraParams, a JSON string that differs per channel, is parsed.
     */
    public int type;//登陆类型（1 = facebook,2 = google,7=华为，8= 国际版手机号登录）：int


    /**
     * 额外参数 根据不同渠道 进行不同的 json 解析
     */
    public String extraParams;


}
