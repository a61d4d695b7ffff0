/*
 * Generic serializable page of T rows with current page, page count, page size and total count.
 */
package com.garvebex.drama.resources.main;

import java.io.Serializable;
import java.util.List;

public class MainListDataBean<T> implements Serializable {
    /**
     * current : 1
     * pages : 0
     * rows : []
     * size : 10
     * total : 0
     */

    public int current;
    public int pages;
    public int size;
    public int total;
    public List<T> rows;

}
