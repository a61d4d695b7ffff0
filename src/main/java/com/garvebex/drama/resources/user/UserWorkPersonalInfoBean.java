/*
 * Holds a user's personal profile with name, description, contact details and state and type codes
 * kept private; only userId is a public field.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserWorkPersonalInfoBean implements Serializable {

    private int id;
    private String userName;
    private String personalDes;
    private int sex;
    private String realName;
    private String phone;
    private String qq;
    private String address;
    private String email;
    private int state;
    private int type;
    public String userId;
}
