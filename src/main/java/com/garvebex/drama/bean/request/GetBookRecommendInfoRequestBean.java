package com.garvebex.drama.bean.request;

/**
 * 获取书籍推荐信息
 */
public class GetBookRecommendInfoRequestBean extends BaseRequestParams {

    // pageNum		int页数
    // pageSize		int页容量
    // preferenceId		int偏好id
    public int pageNum;
    /**
     * Unset int fields go out as 0. For style, 0 means the default layout below the slot.
     */
    public int pageSize;
    // 推荐位id（如果value=-1，则查询潜在偏好推荐位.如果value=-3，查询最近登陆用户偏好数据，如果没有查询潜在偏好）
    public int preferenceId;
    // 推荐位书籍展示样式，默认值0：书籍展示在推荐位下面。1：在其他推荐位中的"其他书籍"这一行展示
    public int style;
}
