/*
 * Pairs a StatusBean with the typed payload of a response.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class BaseResultDataBean<T> implements Serializable {
    public StatusBean status;
    public T data;
}
