/*
 * Response status with a numeric code, a message and a list of strings.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;
import java.util.List;

public class StatusBean implements Serializable {
    public int code;
    public List<String> source;
    public String msg;
}
