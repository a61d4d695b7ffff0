/*
 * Finishes Google Play purchases after a purchase update. handlePurchasesUpdated sorts the result
 * on the given handler, caches each purchased or pending item, and sends purchased ones through
 * consumeWithRetry, which acknowledges subscriptions and consumes other items. An
 * ITEM_ALREADY_OWNED result instead queries the purchases Play still holds and feeds each
 * purchased one through the same cache-then-consume path. A successful acknowledge or consume
 * drops the cache entry and calls onPaymentEvent; repeated failures end in onPaymentFailure, so
 * the cache keeps anything never finished.
 */
package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import model.ProductType;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.garvebex.drama.MyApplication;

import java.util.List;

import app.billing.PurchaseCache;

public abstract class GoogleConsumeManager {
    /**
     * Every delayed retry in consumeWithRetry is posted here, so retried attempts run on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the purchase in PurchaseCache so it can be recovered if finishing it never
     * succeeds. Nothing is stored while MyApplication.instance is null. Any exception is logged
     * and swallowed, so callers never see a cache error.
     */
    public static void cachePurchase(String flag, Purchase purchase, int type) {
        try {
            MyApplication app = MyApplication.instance;
            if (app != null) {
                PurchaseCache cache = new PurchaseCache(app);
                boolean isSub = type == ProductType.subs.getId();
                cache.savePending(purchase, isSub);
                Log.d("GoogleConsumeManager", "Purchase cached for recovery: " + purchase.getOrderId());
            }
        } catch (Exception e) {
            Log.e("GoogleConsumeManager", "Cache purchase error", e);
        }
    }

    /**
     * Retries up to three times, waiting (retryCount + 1) * 3000 ms. Callers pass 0, so a failure
     * at retryCount 0 waits 3 s, at 1 waits 6 s, at 2 waits 9 s, and a failure at 3 ends in
     * onPaymentFailure. An unready client and a non-OK result share this counter.
     */
    public static void consumeWithRetry(BillingClient client, Purchase purchase, int type,
                                        PaymentCallback callback, int retryCount) {
        String token = purchase.getPurchaseToken();
        String orderId = purchase.getOrderId();

        // The client is not reconnected here; the same client object is tried again later, and
        // after the last try the failure code passed is -1.
        if (client == null || !client.isReady()) {
            Log.e("GoogleConsumeManager", "BillingClient not ready, cannot consume");
            if (retryCount < 3) {
                mainHandler.postDelayed(() -> consumeWithRetry(client, purchase, type, callback, retryCount + 1), (retryCount + 1) * 3000L);
            } else {
                callback.onPaymentFailure(-1, orderId, token, "BillingClient not ready");
            }
            return;
        }

        // Subscriptions are acknowledged and stay owned, while any other type is consumed, which
        // lets an in-app item be bought again.
        if (type == ProductType.subs.getId()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            client.acknowledgePurchase(params, result -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The cache entry is dropped before the callback runs, so the cache is cleared
                    // even if the callback throws.
                    removeCachedPurchase(token);
                    callback.onPaymentEvent(orderId, token, result.getDebugMessage());
                } else {
                    Log.w("GoogleConsumeManager", "Acknowledge failed: " + result.getDebugMessage() + ", retry: " + retryCount);
                    if (retryCount < 3) {
                        mainHandler.postDelayed(() -> consumeWithRetry(client, purchase, type, callback, retryCount + 1), (retryCount + 1) * 3000L);
                    } else {
                        callback.onPaymentFailure(result.getResponseCode(), orderId, token, result.getDebugMessage());
                    }
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            client.consumeAsync(params, (result, s) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    removeCachedPurchase(token);
                    callback.onPaymentEvent(orderId, token, result.getDebugMessage());
                } else {
                    Log.w("GoogleConsumeManager", "Consume failed: " + result.getDebugMessage() + ", retry: " + retryCount);
                    if (retryCount < 3) {
                        mainHandler.postDelayed(() -> consumeWithRetry(client, purchase, type, callback, retryCount + 1), (retryCount + 1) * 3000L);
                    } else {
                        callback.onPaymentFailure(result.getResponseCode(), orderId, token, result.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Queries the owned purchases of the matching product type and finishes each purchased one;
     * the query result is handled on mHandler.
     */
    public static void recoverOwnedPurchases(BillingClient client, int type,
                                             PaymentListener listener,
                                             PaymentCallback callback, Handler mHandler) {
        if (client == null || !client.isReady()) {
            Log.e("GoogleConsumeManager", "BillingClient not ready for ITEM_ALREADY_OWNED recovery");
            // When no query can be made, error 7 is reported with an empty order number and token.
            listener.onPaymentError(7, "", "");
            return;
        }

        String productType = type == ProductType.subs.getId()
                ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();

        client.queryPurchasesAsync(params, (result, purchases) -> {
            mHandler.post(() -> {
                // Purchases in other states are skipped; if no returned purchase is PURCHASED, the
                // listener hears nothing.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null && !purchases.isEmpty()) {
                    Log.d("GoogleConsumeManager", "Found " + purchases.size() + " unprocessed purchases, consuming...");
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            cachePurchase("ITEM_ALREADY_OWNED_RECOVERY", purchase, type);
                            consumeWithRetry(client, purchase, type, callback, 0);
                        }
                    }
                } else {
                    Log.w("GoogleConsumeManager", "No purchases found for ITEM_ALREADY_OWNED recovery");
                    // A failed or empty query reports ITEM_ALREADY_OWNED to the listener with a
                    // blank order number and token.
                    listener.onPaymentError(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "", "");
                }
            });
        });
    }

    public static void handlePurchasesUpdated(BillingClient client, BillingResult billingResult,
                                              List<Purchase> purchases, int type2,
                                              PaymentListener listener,
                                              PaymentCallback callback, Handler mHandler) {
        // All handling, including recovery and listener calls, runs on mHandler's thread.
        mHandler.post(() -> {
            int responseCode = billingResult.getResponseCode();
            // Tested before the empty-list check, so this code always goes to recovery whatever
            // purchases holds.
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.w("GoogleConsumeManager", "ITEM_ALREADY_OWNED in onPurchasesUpdated, attempting recovery");
                recoverOwnedPurchases(client, type2, listener, callback, mHandler);
                return;
            }

            // Null or empty purchases with any other code, OK included, become a single error with
            // a blank order number and token.
            if (CollectionUtils.isEmpty(purchases)) {
                listener.onPaymentError(responseCode, "", "");
                return;
            }

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    int purchaseState = purchase.getPurchaseState();
                    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Cached before consuming so the purchase can be recovered if every
                        // consume attempt fails; the handler thread's name is passed as flag.
                        cachePurchase(mHandler.getLooper().getThread().getName(), purchase, type2);
                        consumeWithRetry(client, purchase, type2, callback, 0);
                    } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                        Log.d("GoogleConsumeManager", "Purchase pending, orderId: " + purchase.getOrderId());
                        // Pending purchases are cached but not consumed; the listener gets onEvent
                        // with the order id and token.
                        cachePurchase(mHandler.getLooper().getThread().getName(), purchase, type2);
                        listener.onEvent(purchase.getOrderId(), purchase.getPurchaseToken());
                    } else {
                        Log.w("GoogleConsumeManager", "Unknown purchase state: " + purchaseState);
                        listener.onPaymentError(responseCode, purchase.getOrderId(), purchase.getPurchaseToken());
                    }
                }
            } else {
                // A non-OK code that comes with purchases reports one error per purchase, each
                // with its own order id and token.
                for (Purchase purchase : purchases) {
                    String token = purchase.getPurchaseToken();
                    listener.onPaymentError(responseCode, purchase.getOrderId(), token);
                }
            }
        });
    }

    /**
     * Asks PurchaseCache to drop the entry for token through removeFailed; like cachePurchase, it
     * does nothing without MyApplication.instance and only logs an exception.
     */
    public static void removeCachedPurchase(String token) {
        try {
            MyApplication app = MyApplication.instance;
            if (app != null) {
                PurchaseCache cache = new PurchaseCache(app);
                cache.removeFailed(token);
                Log.d("GoogleConsumeManager", "Purchase removed from cache after consume success");
            }
        } catch (Exception e) {
            Log.e("GoogleConsumeManager", "Remove purchase from cache error", e);
        }
    }
}
