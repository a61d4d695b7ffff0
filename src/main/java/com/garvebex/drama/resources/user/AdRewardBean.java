/*
 * Serializable wrapper around a single UserAccountInfoBean, null until assigned.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class AdRewardBean implements Serializable {
    public UserAccountInfoBean userAccount;

}
