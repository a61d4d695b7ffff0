/*
 * Serializable event carrying one int login tag that defaults to 0.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserLoginEventBean implements Serializable {
    public int loginTag;//	登录标志: 1未登录，2登录
}
