/*
 * Paging metadata around a response payload, with the payload reached through result.data.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class BaseResultBean<T> implements Serializable {
    public int num;
    public int cur_page;
    /**
     * Unlike the other counters, total_num is held as text.
     */
    public String total_num;
    public int total_page;
    public BaseResultDataBean<T> result;

    @Override
    public String toString() {
        // Guards against a null result so printing a partial response does not throw.
        return "BaseResultBean{" +
                "result=" + result +
                ", data=" + (result == null ? null : result.data) +
                ", num=" + num +
                ", cur_page=" + cur_page +
                ", total_num='" + total_num + '\'' +
                ", total_page=" + total_page +
                '}';
    }
}
