package com.garvebex.drama.bean.request;

/**
 * 获取所有通用弹窗
 */
public class UniversalPopupRequestBean extends BaseRequestParams {
    // 弹窗类型 1=通用弹窗  2=广告理财弹窗 3=活动弹窗
    public int type;
    // 第几页
    public int pageNum;
    // 每条多少
    public int pageSize;
}
