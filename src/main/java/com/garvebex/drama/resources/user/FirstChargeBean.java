/*
 * Serializable flag whose single private boolean is read and written through a get/set pair and
 * defaults to false.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class FirstChargeBean implements Serializable {


    /**
     * true	是	boolean	true:已充值,false:未充值
     */
    private boolean hasCharge;

    public boolean getHasCharge() {
        return hasCharge;
    }

    public void setHasCharge(boolean hasCharge) {
        this.hasCharge = hasCharge;
    }
}
