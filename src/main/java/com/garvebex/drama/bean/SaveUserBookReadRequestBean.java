/*
 * Request parameters carrying a book id and a content id, filled through the two setters.
 */
package com.garvebex.drama.bean;

import com.garvebex.drama.bean.request.BaseRequestParams;

public class SaveUserBookReadRequestBean extends BaseRequestParams {


    private String bookId;


    private String contentId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
