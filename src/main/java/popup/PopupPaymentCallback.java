package popup;

/**
 * What the operational popup (UniversalPaymentDialogFragment) tells its host: whether Google Play
 * is ready for the package it offers, how a purchase or an order ended, and that it closed or asked
 * to open the notification settings.
 */
public interface PopupPaymentCallback {
    void onPayInitResult(boolean ready);

    void onPaySuccess(String orderId, String purchaseToken);

    void onOrderFailed(int errorCode, String message);

    void onClose();

    void onOpenPush();
}
