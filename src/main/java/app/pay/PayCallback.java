package app.pay;

/**
 * Outcome of a Google order verification (DramaRepository.verifyGoogleOrderWithCallback).
 */
public interface PayCallback {
    void onSuccess();

    void onFailure();
}
