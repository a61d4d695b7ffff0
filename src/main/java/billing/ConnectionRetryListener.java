/*
 * Connects a BillingClient and retries, passing itself to startConnection so every setup and
 * disconnect event comes back here. A failed setup schedules a reconnect on the main thread with a
 * growing delay, and a disconnect schedules one after a fixed second. Both paths share retryCount,
 * which only the reconnect methods raise, and each reports false to the stored callback once
 * retryCount reaches maxRetries. connect must run first, since it stores the callback that both
 * outcomes use.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Google Play 计费客户端连接监听器，带有内置重试逻辑。
 * 管理与 BillingClient 的连接生命周期并处理
 * 自动重连尝试。
 */
public class ConnectionRetryListener implements BillingClientStateListener {

    public final BillingClient billingClient;
    public final int maxRetries;
    /**
     * Counts reconnects actually started and is never reset, so disconnects and setup failures
     * draw on the same budget.
     */
    public int retryCount = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ConnectCallback onResult;

    public ConnectionRetryListener(BillingClient billingClient, int maxRetries) {
        this.billingClient = billingClient;
        this.maxRetries = maxRetries;
    }

    /**
     * 使用重试机制尝试连接 {@link BillingClient}。
     *
     * @param onResult 连接尝试结果回调（成功或最终失败）。
     */
    public void connect(ConnectCallback onResult) {
        this.onResult = onResult;
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // 在固定延迟后尝试重连，直到达到最大尝试次数
        if (retryCount < maxRetries) {
            handler.postDelayed(this::reconnectAfterDisconnect, 1000);
        } else {
            if (onResult != null) {
                onResult.onResult(false);
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // 使用指数退避失败重试
            if (retryCount < maxRetries) {
                // With maxRetries 3, retryCount is at most 2 here, so the delays are 1000, 2000
                // and 4000 ms and the cap is not hit; retryCount 4 would give 16000, capped to
                // 10000.
                long delay = Math.min(1000 * (1L << retryCount), 10000); // 1s、2s、4s……，最多 10s
                handler.postDelayed(this::reconnectAfterFailure, delay);
            } else {
                if (onResult != null) {
                    onResult.onResult(false);
                }
            }
            return;
        }
        // 成功连接
        if (onResult != null) {
            onResult.onResult(true);
        }
    }

    public final void reconnectAfterDisconnect() {
        // If the client is already ready again, no attempt is made and retryCount stays unchanged.
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(this);
            retryCount++;
        }
    }

    public final void reconnectAfterFailure() {
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(this);
            retryCount++;
        }
    }
}
