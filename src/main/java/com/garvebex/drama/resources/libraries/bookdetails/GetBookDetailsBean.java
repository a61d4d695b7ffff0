/*
 * Book-detail response: the book itself in bookInfo plus a list of further books in rows.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;
import java.util.List;

public class GetBookDetailsBean implements Serializable {

    public BookInfoBean bookInfo;
    public List<BookInfoBean> rows;
}
