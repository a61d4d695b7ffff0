/*
 * Book-detail request; buy stays false unless it is set to signal a planned purchase.
 */
package com.garvebex.drama.bean.request;

public class BookDetailRequestBean extends BaseRequestParams {

    /**
     * 书籍id
     */
    public String  bookId;
    /**
     * 准备购买 true 准备购买
     */
    public boolean  buy;
}
