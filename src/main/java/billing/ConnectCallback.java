/*
 * Receives true when billing setup succeeds, false once retries run out.
 */
package billing;

public interface ConnectCallback {
    void onResult(boolean success);
}
