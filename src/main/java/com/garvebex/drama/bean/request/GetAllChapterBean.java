package com.garvebex.drama.bean.request;

/**
 * @describe 获取该书籍所有章节
 */
public class GetAllChapterBean extends BaseRequestParams {

    /**
     * 书籍id
     */
    public String bookId;
}
