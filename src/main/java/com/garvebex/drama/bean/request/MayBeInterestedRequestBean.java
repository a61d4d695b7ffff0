package com.garvebex.drama.bean.request;

/**
 * @describe 猜你喜欢
 */
public class MayBeInterestedRequestBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  bookId;
    /**
     * 分类id
     */
    public String  categoryId;
}
