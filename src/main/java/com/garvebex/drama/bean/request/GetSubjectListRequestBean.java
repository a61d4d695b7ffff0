/*
 * Paged subject-list request; pageNum and pageSize are 0 unless they are set.
 */
package com.garvebex.drama.bean.request;

public class GetSubjectListRequestBean extends BaseRequestParams{
    public int pageNum;
    public int pageSize;
}
