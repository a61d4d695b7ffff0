/*
 * Serializable set of string fields for a user id, phone, email and several linked account ids.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserBindInfoBean implements Serializable {
    /**
     * userId
     */
    public String userId;
    public String phone;
    public String email;
    public String wxOpenId;
    public String alOpenId;
    public String qqOpenId;
    public String googleId;

}
