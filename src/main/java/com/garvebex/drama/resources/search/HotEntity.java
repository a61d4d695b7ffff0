/*
 * Serializable pairing of a book id and title with a full BookInfoBean.
 */
package com.garvebex.drama.resources.search;

import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.io.Serializable;

public class HotEntity implements Serializable {
    public String bookId;
    public String bookTitle;
    public BookInfoBean book;
}
