/*
 * Serializable wrapper for one string, data, held as payInfo by UserAccountOrderInfoBean.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class PayCallbackInfoBean implements Serializable {
    public String data;
}
