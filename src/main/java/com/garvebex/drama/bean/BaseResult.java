/*
 * Outer wrapper of a paged response; toString prints the source field under the label result.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {
    public BaseResultBean<T> source;

    @Override
    public String toString() {
        return "BaseResult{" +
                "result=" + source +
                '}';
    }
}
