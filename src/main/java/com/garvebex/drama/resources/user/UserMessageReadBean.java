/*
 * Serializable pair of int counters, system and message, both 0 by default.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserMessageReadBean implements Serializable {
    public int system;
    public int message;

}
