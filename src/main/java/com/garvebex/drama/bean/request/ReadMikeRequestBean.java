package com.garvebex.drama.bean.request;

/**
 * @describe 文案mike
 */
public class ReadMikeRequestBean extends BaseRequestParams {
    /**
     * 书id
     */
    private String book_id;
    /**
     * 页容量
     */
    private String pageSize;
}
