package com.garvebex.drama.bean.request;

/**
 * @describe 充值列表 支持多种支付类型
 */
public class RechageListRequest extends BaseRequestParams {

    /**
     *   fromIos，面向ios   fromPushMsg: Integer ，是否从推送消息页面进入
     *   是否从推送消息页面进入（1是，0否），这个参数是控制提单的时候，价格是不是运营之前设置的折扣价格
     */
    public Integer fromPushMsg;

    /**
     *   支持多种支付类型,传支付类型（1-网页支付充值列表, 2-平台充值列表, 3-第三方充值列表）
     */
    public Integer payType;
}
