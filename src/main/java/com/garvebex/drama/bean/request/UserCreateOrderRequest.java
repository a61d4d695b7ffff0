/*
 * Order-creation parameters held in private fields that are written through the setters below;
 * orderId has no setter and is never assigned in this class.
 */
package com.garvebex.drama.bean.request;

/**
 * @describe 实体类
 */
public class UserCreateOrderRequest extends BaseRequestParams {


    /**
     * 1=充值，2=购买书籍章节，3=购买，4=续费，5=开通vip订阅
     */
    private int orderType;

    /**
     * 支付方式（0=订单二维码，1=GOOGLE，2=FACEBOOK，3=MYCARD点卡，11=ECPay爱客富，12=ECPay Atm虚拟账号，13=ECPay链接账号）：int
     */
    private int payType;

    /**
     * 充值表中选中的id：int
     */
    private int rechargeId;

    /**
     * 要阅读的书籍id：string
     */
    private String bookId;


    /**
     * Boxed, so it stays null unless set, unlike the int fields, which default to 0.
     */
    private Integer vipId;

    /**
     *facebook付款成功
     */
    private String successUrl;

    /**
     *facebook付款取消
     */
    private String cancelUrl;

    /**
     * 美元形式
     */
    private String formattedPrice;


    /**
     * 活动id（不是活动id的时候,没有这个字段）
     */

    private String fromActivityId;


    /**
     * 领取 id（不是领取id的时候,没有这个字段）
     * 充值领取 其他 不是领取id的时候
     */
    private String fromPopupId;


    /**
     * 收取该礼包的用户id
     */
    private String gainUserId;


    /**
     * 业务id
     */

    private String  orderId;





    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setGainUserId(String gainUserId){
        this.gainUserId = gainUserId;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setFromActivityId(String fromActivityId) {
        this.fromActivityId = fromActivityId;
    }

    public void setFromPopupId(String fromPopupId) {
        this.fromPopupId = fromPopupId;
    }

    /**
     * Codes follow the orderType list above; for example, 5 opens a VIP subscription.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Codes follow the payType list above; for example, 1 is Google.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setRechargeId(int rechargeId) {
        this.rechargeId = rechargeId;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public void setVipId(Integer vipId) {
        this.vipId = vipId;
    }
}
