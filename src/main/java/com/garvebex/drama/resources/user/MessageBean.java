/*
 * Serializable pair of an int type and a string class id.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public int type;
    public String classId;
}
