package com.garvebex.drama.bean.request;

/**
 * @describe 书籍详情章节列表
 */
public class ChapterByListRequestBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  book_id;
    /**
     * orderBy 排序（1=正序，2=逆序）：int
     */
    public int  orderBy;
}
