/*
 * Account request in which type 1 means deregistration; phone, area code and rmb are sent with it.
 */
package com.garvebex.drama.bean.request;

public class UserLoginOutRequest extends BaseRequestParams {



    public String phone;


    /**
     * 区号
     */
    public String code;

    public double rmb;


    public int type; // 1.注销账户


}
