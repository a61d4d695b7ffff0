package com.garvebex.drama.bean.request;

/**
 * @describe 更新 个人资料
 */
public class UserUpdateInfoRequest extends BaseRequestParams  {
    /**
     * Only phone is public. The other profile fields are private.
     */
    private String backgroundUrl;
    private int sex; //性别 1=男 2=女 3=保密
    private String userName; //用户名(昵称)
    private String personalDes; //个人签名
    public String phone;

}
