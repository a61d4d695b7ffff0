package billing;

/**
 * Listener for handling the result of an in-app purchase flow.
 */
public interface PurchaseFlowListener {

    /**
     * Called when the purchase flow succeeds.
     */
    void onSuccess();

    /**
     * Called when the purchase flow fails.
     *
     * @param errorCode An integer error code.
     */
    void onFailure(int errorCode);
}
