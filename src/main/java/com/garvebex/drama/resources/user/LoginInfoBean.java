/*
 * Serializable login result holding user identity, token, login type, first-login and state codes,
 * a message and an account snapshot.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {
    public String userId;
    public String token;
    public int loginType;
    public String headurl;
    public String nickName;
    public int isFirstLogin;
    public int state;
    public String message;
    public UserAccountInfoBean userAccount;
}
