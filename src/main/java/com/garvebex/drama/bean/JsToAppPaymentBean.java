/*
 * Payment request fields: order and SKU type codes, product and price strings, and recharge and
 * VIP ids.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class JsToAppPaymentBean implements Serializable {

    public int orderType;
    public String productId;
    public String price;
    public int rechargeId;
    public int vipId;
    public int skuType;
}
