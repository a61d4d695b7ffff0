/*
 * Search request; the boxed paging fields stay null unless set, unlike int fields.
 */
package com.garvebex.drama.bean.request;

public class SearchBookRqusest extends BaseRequestParams {

    // 搜索关键字
    public String  search;

    // 页码
    public Integer pageNum;

    // 页码容量
    public Integer pageSize;


}
