package com.garvebex.drama.bean.request;

/**
 * pageNum 页数
 * pageSize 页容量
 */
public class PagingDataBaseBean extends BaseRequestParams {
    /**
     * 页数
     */
    public int  pageNum;
    /**
     * 页容量
     */
    public int pageSize;
    /**
     * 偏好id
     */
    public int preferenceId=0;
    /**
     * 推荐位书籍展示样式，默认值0：书籍展示在推荐位下面。1：在其他推荐位中的"其他书籍"这一行展示
     */
    public int style;
}
