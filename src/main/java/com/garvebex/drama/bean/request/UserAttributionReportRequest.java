package com.garvebex.drama.bean.request;

import java.math.BigDecimal;

public class UserAttributionReportRequest extends BaseRequestParams {

    // 事件名称
    public String  eventName;
    /**
     * amount is a BigDecimal, so payment values avoid binary floating-point rounding.
     */
    public BigDecimal amount;
    
    
    // purchase 代表 付费
    // register_success 代表 注册
    // view_content_page 用户点击到内容页
    // start_reading  每次打开阅读器的时候上报
    // 自定义的事件名
}
