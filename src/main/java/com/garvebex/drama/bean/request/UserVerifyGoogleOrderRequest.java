package com.garvebex.drama.bean.request;

public class UserVerifyGoogleOrderRequest extends BaseRequestParams {

    /**
     * recheck	否	bool	是否重检测
     * receipt	否	String	谷歌返回的凭证
     * price	否	String	价格
     * orderNo	否	String	获取订单号
     * outOrderNo	否	String	外部订单号
     * googleProduct	否	String	
     * 实际上是原生产品Id
     * hint	否	String	提示类型，用于区分订单状态
    - "ORDER_VERIFY_SUCCESS","订单校验成功"
    - "QUERYORDER_FAIL","查询订单失败"
    - "BALANCE_SUCCESS","余额更新成功"
    - "FACEBOOK_AUTH_FAIL","FB权限余额不足"
    - "TP_INTERNAL_ERROR","第三方接口错误"
    - "INTERNAL_ERROR","内部错误"
    - "ORDER_DIFFUSER","订单不对应用户"
    - "CALLBACK_DIFFUSER","回调不对应用户"
     * hintDesc	否	String	提示原因描述，用于提示用户
     * orderType	否	int	1=充值，2=购买书籍章节，3=购买，4=续费，5=开通vip订阅
     */

    public Boolean recheck;
    public String receipt;
    public String price;
    public String orderNo;
    public String outOrderNo;
    public String googleProduct;
    /**
     * hint must be one of the codes listed above. hintDesc is the reason text shown to the user.
     */
    public String hint;
    public String hintDesc;
    /**
     * orderType uses the same 1 to 5 codes as order creation.
     */
    public int orderType;

}
