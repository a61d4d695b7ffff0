/*
 * Retry counter capped at three: canRetry is true while fewer than three retries are recorded. A
 * main-looper Handler and the shared state manager are set up when an instance is built.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryManager {
    public final AtomicInteger retryCount = new AtomicInteger(0);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PaymentStateManager stateManager = PaymentStateManager.getInstance();

    public boolean canRetry() {
        return retryCount.get() < 3;
    }

    public int getRetryCount() {
        return retryCount.get();
    }

}
