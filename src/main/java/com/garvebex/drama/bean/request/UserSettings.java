package com.garvebex.drama.bean.request;

import java.util.Map;

/**
 * Keys key1 to key5 each map to a 0/1 switch, except key2, which is an amount.
 */
public class UserSettings extends BaseRequestParams {

    // key1 是否自动购买：int	0-不开启，1-开启，默认开启
    // key2 自动购买设置金额（自己输入大于0整数）：int
    // key3是否展示付款金额：int	0-不展示，1-展示，默认不展示
    // key4 是否购买确认弹窗：int	0-关，1-开，默认开
    // key5 自动解锁：int	0-关，1-开，默认开

    public Map<String,Integer> settings;
}
