package com.garvebex.drama.bean.request;

/**
 * @describe 推荐书籍完结
 */
public class BookFinishRecommandRequestBean extends BaseRequestParams {

    /**
     * 书籍id
     */
    public String  bookId;
    /**
     * 排除的书籍id
     */
    public String  ignoreBookIds;
}
