/*
 * Drives one purchase of one product through the Play Billing library. startPurchase claims the
 * inProgress flag and queues a product-details query on a single-thread executor. The library
 * answers through onProductDetailsResponse, which builds the flow parameters and launches the
 * billing flow. A subscription uses its first offer token. A failed query or launch is retried
 * after one second until maxAttempts, and ITEM_ALREADY_OWNED triggers PurchaseRecovery, whose
 * success restarts the purchase on the UI thread. Terminal paths clear inProgress, notify the
 * callback and shut down the executor. The code -88 marks a bad product type, and -89 marks a busy
 * flow, missing details or an exception.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import billing2.PurchaseRecovery;

public class PurchaseFlow implements ProductDetailsResponseListener {

    /**
     * Receives onSuccess or onFailure with either a billing response code or one of the local
     * codes -88 and -89.
     */
    public final PurchaseFlowListener callback;

    public final Activity activity;
    public final BillingClient billingClient;
    /**
     * Bounds both the number of retries and the window after which an unfinished start counts as
     * stale.
     */
    public final int maxAttempts;

    public final String productType;
    public final String productId;
    public final String obfuscatedAccountId;

    /**
     * Retries made so far; only the recovery success path sets it back to 0.
     */
    public int attempts = 0;
    /**
     * Set while a purchase is running, so that overlapping startPurchase calls are refused.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    public long lastStartTime = 0;
    /**
     * A single thread, so queued queries run one at a time in submission order.
     */
    public ExecutorService executor;

    public PurchaseFlow(
            Activity activity,
            BillingClient billingclient,
            int maxAttempts,
            String productType,
            String productId,
            String obfuscatedAccountId,
            PurchaseFlowListener callback
    ) {
        this.activity = activity;
        this.billingClient = billingclient;
        this.maxAttempts = maxAttempts;
        this.productType = productType;
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.callback = callback;

        // Only INAPP and SUBS are accepted; any other type reports -88, but construction still
        // completes and the executor is still created.
        if (!BillingClient.ProductType.INAPP.equals(productType) && !BillingClient.ProductType.SUBS.equals(productType)) {
            callback.onFailure(-88);
            Log.e("dramano.QuerySku", "skuType error");
        }

        executor = Executors.newFixedThreadPool(1);

    }

    /**
     * Only queues the request; queryProductDetailsAsync returns at once, so the executor thread is
     * free again right away.
     */
    private void submitQuery() {
        executor.execute(() -> {
            queryProductDetails();
        });
    }

    /**
     * 处理商品已拥有错误，尝试恢复
     */
    public final void recoverAlreadyOwned() {
        // The recovery outcome decides what follows: success clears inProgress before restarting,
        // so the compareAndSet in startPurchase can claim the flag again.
        PurchaseRecovery.getInstance(activity).recoverAlreadyOwned(productId, new PurchaseRecovery.RecoveryCallback() {
            @Override
            public void onSuccess() {
                Log.d("dramano.QuerySku", "ITEM_ALREADY_OWNED recovery success, retrying payment");
                inProgress.set(false);

                // 重新开始支付流程
                activity.runOnUiThread(() -> {
                    // 重置尝试次数，允许重新尝试支付
                    attempts = 0;
                    startPurchase();
                });
            }

            @Override
            public void onFailure(String error) {
                Log.e("dramano.QuerySku", "ITEM_ALREADY_OWNED recovery failed: " + error);
                inProgress.set(false);
                // Failure of recovery ends the flow with the ITEM_ALREADY_OWNED code.
                callback.onFailure(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                executor.shutdown();
            }
        });
    }

    public final void queryProductDetails() {

        // Queries details for exactly this product id and type; the answer arrives at
        // onProductDetailsResponse because this object is the listener.
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        ImmutableList.Builder<QueryProductDetailsParams.Product> productListBuilder = ImmutableList.builder();
        productListBuilder.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build());

        paramsBuilder.setProductList(productListBuilder.build());

        billingClient.queryProductDetailsAsync(paramsBuilder.build(), this);
    }

    /**
     * With maxAttempts 3, failures leave attempts at 1, 2 and 3 after three retries; the fourth
     * failure finds 3 < 3 false and reports its code, so at most four queries are made in all.
     */
    public final void retryOrFail(int failCode) {
        if (attempts < maxAttempts) {
            try {
                // Blocks the calling thread for one second before requeueing; an interrupt only
                // cuts the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            submitQuery();
            attempts++;
        } else {
            // Terminal path: after executor.shutdown, a later execute on the same executor throws
            // RejectedExecutionException, so the instance cannot be reused.
            inProgress.set(false);
            callback.onFailure(failCode);
            executor.shutdown();
        }
    }


    public void startPurchase() {
        // The first caller claims the flag and records the start time for the staleness check
        // below.
        if (inProgress.compareAndSet(false, true)) {
            lastStartTime = System.currentTimeMillis();
            submitQuery();
            return;
        }

        // A running flow older than maxAttempts * 2000 ms (6000 ms for 3) is treated as stuck: the
        // flag is cleared and the start is retried once; a younger one is refused with -89.
        if (System.currentTimeMillis() - lastStartTime > maxAttempts * 2000) {
            inProgress.set(false);
            startPurchase();
            return;
        }
        callback.onFailure(-89);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        try {
            int responseCode = billingResult.getResponseCode();
            // Success needs an OK code and a non-empty list, and only the first product returned
            // is used.
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                ProductDetails productDetails = list.get(0);
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                // Subscriptions need an offer token, and the first offer in the list is taken.
                if (BillingClient.ProductType.SUBS.equals(productType)) {
                    // Retrieve a value for "offerToken" of the available plans
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    // Missing offers end the flow at once with -89, without a retry.
                    if (offerDetails == null || offerDetails.isEmpty()) {
                        Log.e("dramano.QuerySku", "No subscription offer details available for: " + productId);
                        inProgress.set(false);
                        callback.onFailure(-89);
                        executor.shutdown();
                        return;
                    }
                    String offerToken = offerDetails.get(0).getOfferToken();

                    productDetailsParamsList = ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );
                } else {
                    productDetailsParamsList = ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build();

                // An OK launch result means the billing screen was launched, and
                // callback.onSuccess reports that launch rather than a finished purchase.
                BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                int launchStatus = result.getResponseCode();

                // 处理 ITEM_ALREADY_OWNED
                if (launchStatus == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.w("dramano.QuerySku", "ITEM_ALREADY_OWNED detected, starting recovery for: " + productId);
                    recoverAlreadyOwned();
                    return;
                }

                if (launchStatus != BillingClient.BillingResponseCode.OK) {
                    retryOrFail(launchStatus);
                } else {
                    inProgress.set(false);
                    callback.onSuccess();
                    executor.shutdown();
                }
            } else {
                // 商品详情不可用，报错-89
                if (list == null || list.isEmpty()) {
                    responseCode = -89;
                }
                retryOrFail(responseCode);
            }
        } catch (Throwable e) {
            inProgress.set(false);
            callback.onFailure(-89);
            executor.shutdown();
        }
    }
}
