package com.garvebex.drama.bean.request;

/**
 * 添加书架
 */
public class AddBookCaseRequestBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  bookId;

}
