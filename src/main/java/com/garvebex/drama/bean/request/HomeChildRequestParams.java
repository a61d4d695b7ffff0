package com.garvebex.drama.bean.request;

public class HomeChildRequestParams extends BaseRequestParams {

//        moduleId	br	int	模块id
//        tagId	br	int	标签id
//        pageNum	br	int	加载页数
//        pageSize	br	int	页面容量

    public int moduleId;
    /**
     * The module, tag and page values all default to 0 when not assigned.
     */
    public int tagId;
    public int pageNum;
    public int pageSize;

}
