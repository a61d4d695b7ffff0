package com.garvebex.drama.bean.request;

/**
 * @describe 获取指定类型轮播图
 */

public class GetAssignBannersBean extends BaseRequestParams {

    /**
     * 轮播图类型 1=首页轮播图 2=书架轮播图  3=书库轮播图  4=活动轮播 5=绑定手机页面轮播 6=降温天气预报 7=阅读器广告
     */
    public int positionType;
}
