package com.garvebex.drama.bean.request;

public class UserSignRequest extends BaseRequestParams {
    // 1：普通签到  2：22点签到
    public Integer dayNum;
    /**
     * Boxed fields. dayNum 1 is a normal sign-in, 2 is the 22:00 one.
     */
    public Integer adSign;
    //counts	否	String	翻倍等级
    public String counts;
}
