package com.garvebex.drama.bean.request;

/**
 * @describe 实体类
 */
public class UserCycleOrderRequest extends BaseRequestParams {
    /**
     * 支付方式
     */
    private int payType;
}
