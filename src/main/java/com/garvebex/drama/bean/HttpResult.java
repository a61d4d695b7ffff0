/*
 * Generic response envelope with a command name, a boxed sequence number that may be null, status
 * code, total, message and payload.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {
    public String cmd;
    public Long cmdSeq;
    public int code;
    public int total;
    public String msg;
    public T data;


}
