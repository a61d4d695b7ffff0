/*
 * Tagged-list paging request; pageSize defaults to 4 unless the caller overrides it.
 */
package com.garvebex.drama.bean.request;

public class GetDynamicListByTagRuestBean extends BaseRequestParams {
    public String tags;
    public int pageNum;
    public int pageSize = 4;

}
