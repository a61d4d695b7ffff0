package com.garvebex.drama.bean.request;

/** 2级搜索 */
public class SearchLevelTwoRqusest extends BaseRequestParams {
    /**
     * All fields here are boxed, so any of them may be left null.
     */
    public Integer search_type; // 1 关键字搜索 2 作者搜索 3 关键字搜索
    public String content_name; // 搜索内容
    public Integer key;
    // 页码
    public Integer pageNum;
    // 页码容量
    public Integer pageSize;
}
