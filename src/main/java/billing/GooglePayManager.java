package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garvebex.drama.MyApplication;

import billing.PaymentStateManager.PaymentState;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages Google Play Billing operations, including client connection,
 * product querying, and processing purchase flows.
 */
public class GooglePayManager implements PurchasesUpdatedListener {

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    public final Activity activity;
    public BillingClient billingClient;
    public PaymentListener purchaseListener;
    public PaymentCallback purchaseCallback;
    public ConnectionListener statusListener;
    public int productType;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * connecting is switched with compareAndSet, so concurrent connect calls create only one
     * client.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public final PaymentStateManager stateTracker = PaymentStateManager.getInstance();
    public final PaymentMonitor analytics = PaymentMonitor.getInstance();

    public GooglePayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * This object receives every purchase update. enablePendingPurchases lets PENDING purchases be
     * delivered. The retry listener allows 3 reconnects.
     */
    public final void createClient() {
        try {
            billingClient = BillingClient.newBuilder(MyApplication.instance)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            // 连接，失败时自动重试
            ConnectionRetryListener retryListener = new ConnectionRetryListener(billingClient, 3);
            // The retry listener can report again after a later disconnect, so connected follows
            // the most recent result.
            retryListener.connect(this::onConnectionResult);

        } catch (Exception e) {
            Log.e("dramano.GooglePayManager", "Error creating billing client", e);
            // Clearing connecting lets a later connect call try again after a build error.
            connecting.set(false);
            if (statusListener != null) {
                statusListener.onConnectionChanged(false);
            }
        }
    }

    /**
     * Disconnects the BillingClient and resets internal states.
     */
    public void disconnect() {
        if (billingClient != null) {
            // Listeners are cleared below, so any purchase update arriving after this is ignored
            // by onPurchasesUpdated.
            billingClient.endConnection();
            billingClient = null;
        }
        connected.set(false);
        connecting.set(false);
        statusListener = null;
        purchaseListener = null;
        purchaseCallback = null;
    }

    /**
     * Attempts to connect to the Google Play Billing service with retry.
     */
    public void connect(ConnectionListener listener) {
        // The listener is replaced even while a connection is in progress; only the newest one
        // hears the result. A call made during a connection attempt returns without a callback
        // until that attempt ends.
        statusListener = listener;
        if (connected.get()) {
            stateTracker.setState(PaymentState.CONNECTED);
            listener.onConnectionChanged(true);
            return;
        }
        if (connecting.compareAndSet(false, true)) {
            stateTracker.setState(PaymentState.CONNECTING);
            analytics.startOperation("billing_connection");
            createClient();
        }
    }

    /**
     * Checks if the BillingClient is connected and ready for operations.
     *
     * @return true if connected and ready, false otherwise
     */
    public boolean isConnectedReady() {
        // The connected flag can lag a service disconnect, so the client's own isReady is also
        // checked.
        return connected.get() && billingClient != null && billingClient.isReady();
    }

    public final void onConnectionResult(boolean ok) {
        connecting.set(false);
        connected.set(ok);
        analytics.endOperation("billing_connection");

        if (ok) {
            stateTracker.setState(PaymentState.CONNECTED);
            stateTracker.resetAttempts();
            analytics.logEvent("connection_success", "Google Play Billing connected");
        } else {
            stateTracker.setState(PaymentState.PAYMENT_FAILED);
            analytics.recordConnectionFailure();
            analytics.logEvent("connection_failed", "Google Play Billing connection failed");
            Log.e("dramano.GooglePayManager", "Failed to connect to Google Play Billing");
        }

        if (statusListener != null) {
            statusListener.onConnectionChanged(ok);
        }
    }

    /**
     * Queries Google Play for product details.
     *
     * @param inAppProductIds        one-time product IDs to query
     * @param subscriptionProductIds subscription product IDs to query
     * @param callback               receives the formatted prices
     */
    public void queryProductDetails(
            Set<String> inAppProductIds, Set<String> subscriptionProductIds, ProductPriceCallback callback) {
        // Without a connection both callbacks get null immediately. Otherwise ProductQueryTask
        // only calls back with non-empty maps, so a callback may never come.
        if (!connected.get() || billingClient == null) {
            callback.onOneTimePrices(null);
            callback.onSubscriptionPrices(null);
            return;
        }
        ProductQueryTask task = new ProductQueryTask(billingClient, inAppProductIds, subscriptionProductIds, callback);
        task.queryProductDetails();
    }

    /**
     * Hands the one-time purchases Google Play still holds to the listener, as a purchase update
     * would. Without a connection nothing is asked.
     */
    public void restorePurchases(PurchasesUpdatedListener listener) {
        if (!isConnectedReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), listener::onPurchasesUpdated);
    }

    public void setListeners(PaymentListener paymentListener, PaymentCallback paymentCallback) {
        this.purchaseListener = paymentListener;
        this.purchaseCallback = paymentCallback;
    }

    /**
     * Launches the purchase flow for a product.
     *
     * @param type           product type
     * @param skuId          product ID
     * @param accountId      account identifier
     * @param productId      associated product identifier
     * @param purchaseListener PurchaseFlowListener for tracking success/failure
     */
    public void launchPurchaseFlow(int type, String skuId, String accountId, String productId,
                                   PurchaseFlowListener purchaseListener) {
        if (!connected.get() || billingClient == null) {
            // -89 signals no connection; no Play call is made.
            purchaseListener.onFailure(-89);
            return;
        }
        // onPurchasesUpdated applies this type to every purchase in the next update, so it holds
        // the latest launched flow's type.
        this.productType = type;
        PurchaseFlow purchaseFlow = new PurchaseFlow(activity, billingClient, 3,
                skuId, accountId, productId, purchaseListener);
        purchaseFlow.startPurchase();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // Updates that arrive without both listeners are neither cached nor consumed here. Play
        // hands every update to every connected client, so a manager that launched no purchase
        // flow (productType still 0) leaves the update to the screen that launched it.
        if (purchaseListener == null || purchaseCallback == null || productType == 0) {
            return;
        }
        GoogleConsumeManager.handlePurchasesUpdated(
                billingClient,
                billingResult,
                purchases,
                productType,
                purchaseListener,
                purchaseCallback,
                mainHandler
        );
    }

}
