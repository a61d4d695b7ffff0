/*
 * Serializable order result: a private order id exposed through getOrderId, a payInfo callback,
 * and payment fields of which only Id and timestamp are public.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserAccountOrderInfoBean implements Serializable {
    //统一下单返回的op，做checkout参数，如果url存在，直接指引到h5支付链接
    private String orderId;
    //统一下单返回的op，做checkout参数，如果url存在，直接指引到h5支付链接
    public PayCallbackInfoBean payInfo;


    public String Id;
    /**
     * These private fields have no accessors in this class.
     */
    private String prepayid;
    private String packageX;
    private String noncestr;
    public String timestamp;
    private String sign;
    private String partnerid;
    private String appid;




    public String getOrderId() {
        return orderId;
    }

}
