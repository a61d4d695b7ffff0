/*
 * Titled group of books on the home page, with style, sort and labelTypeBitSet kept as nullable
 * Integers.
 */
package com.garvebex.drama.resources.bookstore;

import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.io.Serializable;
import java.util.List;

public class HomeModuleTitleBean implements Serializable {
    public String title;

    public List<BookInfoBean> bookList;

    public Integer style;
    public Integer sort;
    public Integer labelTypeBitSet;
}
