package com.garvebex.drama.resources.main;

import java.io.Serializable;

/**
 * Where a new user lands on start; jumpUrl is a deep link shaped like the sample below.
 */
public class SelectNewUserStartJumpBean implements Serializable {

    /**
     * jumpId : 1
     * jumpUrl : story://home/homePage?target=1
     * state : 1
     * message : example text
     * isSelectPreference : 1
     */

    public int jumpId;
    public String jumpUrl;
    public int state;
    public String message;
    public int isSelectPreference;

}
