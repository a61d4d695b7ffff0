/*
 * Receives the verified account data and order number, or a failure.
 */
package billing;

import com.garvebex.drama.resources.user.UserCrashBean;

public interface VerifyCallback {
    void onVerifySuccess(UserCrashBean response, String orderNo);
    void onVerifyFailure(String paymentInfo, int code);
}
