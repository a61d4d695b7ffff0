/*
 * Serializable holder for a user's id, name, headimgurl string and a UserAccountInfoBean, grouped
 * for one personal home header.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserPersonalHomeHeadBean implements Serializable {

    public String userId;
    public String userName;
    public String headimgurl;
    public UserAccountInfoBean userAccountInfoBean;
}
