package app.pay;

/**
 * Outcome of a Google order verification (DramaRepository.verifyGoogleOrderWithCallback).
 */
public interface PayCallback {
    /** The server took the order (some error codes count as taken too). */
    void onSuccess();

    /** The order is still to be verified. */
    void onFailure();
}
