package com.garvebex.drama.bean.request;

import androidx.annotation.Nullable;

/**
 * 获取分类书籍列表
 */
public class GetCategoryBookListRequestBean extends BaseRequestParams {
    /**
     * 页数
     */
    public int pageNum;
    /**
     * Filters are boxed Integers so null can mean not given. The defaults listed for each filter
     * then apply.
     */
    public int pageSize;

    /**
     * 最小字数 不填默认0
     */
    @Nullable  public Integer startWordCount;
    /**
     * 最大字数 不填为10000
     */
    @Nullable public Integer endWordCount;
    /**
     * 分类id  不填默认0 为查询全部
     */
    @Nullable public Integer categoryId;
    /**
     * 0:完结+连载  1：完结 2：连载  默认值为0
     */
    @Nullable public Integer state;
    /**
     * 0: 近2日 1: 近一周 2：一个月内 3：三个月内 4:半年内 5：一年内 6：一年以上 默认为0
     */
    @Nullable  public Integer updateTime;
}
