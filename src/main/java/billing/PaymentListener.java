/*
 * Listener for payment errors; onEvent is optional through its empty default.
 */
package billing;

public interface PaymentListener {

    default void onEvent(String eventTag, String skuId) {}

    void onPaymentError(int errorCode, String errorDebug, String skuId);
}
