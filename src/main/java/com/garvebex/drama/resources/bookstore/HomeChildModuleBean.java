/*
 * One page of recommended books, with the paging counters current, pages, size and total.
 */
package com.garvebex.drama.resources.bookstore;

import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.io.Serializable;
import java.util.List;

public class HomeChildModuleBean implements Serializable {

    public int current;
    public int pages;
    public int size;
    public int total;
    public List<BookInfoBean> rows;

    /**
     * 书单是否为空
     */
    public boolean isRowsEmpty() {
        // True when rows is null or holds no elements, so callers need no separate null check
        // before testing for content.
        return rows == null || rows.isEmpty() || rows.size() == 0;
    }

}
