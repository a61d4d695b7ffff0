package com.garvebex.drama.bean.request;

/**
 * @describe 添加/取消喜欢的书籍
 */
public class AddBookLikeRequstBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  bookId;
}
