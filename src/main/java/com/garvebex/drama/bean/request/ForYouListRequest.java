package com.garvebex.drama.bean.request;

public class ForYouListRequest extends BaseRequestParams {

    /**
     * Both page fields are 0 unless the caller sets them before sending.
     */
    public int pageNum; // pageNum	br	int
    public int pageSize; // pageSize	br	int

}
