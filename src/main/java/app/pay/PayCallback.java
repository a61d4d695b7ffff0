package app.pay;

/**
 * Outcome of a Google order verification with the server.
 */
public interface PayCallback {
    void onSuccess();

    void onFailure();
}
