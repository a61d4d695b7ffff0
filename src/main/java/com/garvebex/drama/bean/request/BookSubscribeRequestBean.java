package com.garvebex.drama.bean.request;

/**
 *
 * 邮箱订阅
 */
public class BookSubscribeRequestBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  bookId;
    /**
     * 邮箱
     */
    public String  email;
}
