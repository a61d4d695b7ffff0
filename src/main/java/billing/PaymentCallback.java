package billing;

/**
 * 支付事件回调接口
 */
public interface PaymentCallback {
    
    /**
     * 支付事件回调
     * @param eventType 事件类型
     * @param sku 商品ID
     * @param skuType 商品类型
     */
    void onPaymentEvent(String eventType, String sku, String skuType);
    
    /**
     * 支付失败回调
     * @param errorCode 错误码
     * @param errorDebug 错误调试信息
     * @param sku 商品ID
     * @param skuType 商品类型
     */
    void onPaymentFailure(int errorCode, String errorDebug, String sku, String skuType);
}
