/*
 * Connects a new BillingClient, finds the purchased in-app purchase of the given product, caches
 * it through GoogleConsumeManager and then consumes it so Google Play no longer counts it as
 * owned. Setup failure, no matching purchase and the consume result each end the connection before
 * they report to the RecoveryCallback. A service disconnect reports failure without ending it.
 * Each call of recoverAlreadyOwned builds its own client; the singleton holds only the application
 * context.
 */
package billing2;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import billing.GoogleConsumeManager;
import model.ProductType;

/**
 * Frees a one-time product that Google Play still counts as owned, so PurchaseFlow can buy it
 * again. The owned purchase is cached first, as GoogleConsumeManager does, so it stays
 * recoverable for verification.
 */
public class PurchaseRecovery {

    public interface RecoveryCallback {
        void onSuccess();
        void onFailure(String error);
    }

    private static PurchaseRecovery instance;
    private final Context context;

    private PurchaseRecovery(Context context) {
        this.context = context;
    }

    public static synchronized PurchaseRecovery getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an Activity that
            // passed itself in.
            instance = new PurchaseRecovery(context.getApplicationContext());
        }
        return instance;
    }

    public void recoverAlreadyOwned(String productId, RecoveryCallback callback) {
        BillingClient client = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> { })
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    client.endConnection();
                    callback.onFailure(result.getDebugMessage());
                    return;
                }
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();
                // The query covers only one-time (INAPP) products; subscriptions are never looked
                // at here.
                client.queryPurchasesAsync(params, (queryResult, purchases) -> {
                    Purchase owned = null;
                    for (Purchase purchase : purchases) {
                        // A pending purchase of the product is skipped; if several purchased ones
                        // match, the last in the list wins.
                        if (purchase.getProducts().contains(productId)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            owned = purchase;
                        }
                    }
                    if (owned == null) {
                        client.endConnection();
                        callback.onFailure("no owned purchase of " + productId);
                        return;
                    }
                    // Caching comes before consuming because Google Play stops listing a purchase
                    // once it has been consumed, so afterwards this cache is what still holds its
                    // token.
                    GoogleConsumeManager.cachePurchase("ITEM_ALREADY_OWNED_RECOVERY", owned, ProductType.inapp.getId());
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(owned.getPurchaseToken()).build();
                    client.consumeAsync(consumeParams, (consumeResult, token) -> {
                        client.endConnection();
                        if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(consumeResult.getDebugMessage());
                        }
                    });
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                callback.onFailure("billing service disconnected");
            }
        });
    }
}
