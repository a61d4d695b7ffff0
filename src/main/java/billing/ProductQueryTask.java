/*
 * Fetches formatted Play prices for one-time and subscription products and hands them to a
 * ProductPriceCallback. queryProductDetails starts a background thread that sends up to two
 * separate queries, one per product type, both answered by this object's onProductDetailsResponse.
 * Each response builds its own price maps, saves them to AppPrefs and calls back only for maps
 * that got entries. A caller may therefore receive one-time and subscription prices in separate
 * calls, or none at all when a query fails.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import app.common.CommonUtils;
import app.common.LogUtils2;
import app.storage2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责查询 Google Play 产品详情。
 * 支持查询一次性商品和订阅商品，并通过回调返回价格信息。
 */
public class ProductQueryTask implements ProductDetailsResponseListener {

    public final BillingClient billingClient;
    public final Set<String> inAppProductIds;
    public final Set<String> subscriptionProductIds;
    public final ProductPriceCallback callback;

    /**
     * 构造一个 ProductQueryTask 实例。
     *
     * @param billingClient           用于执行商品查询的 BillingClient 实例。
     * @param inAppProductIds         一次性商品 ID 集合。
     * @param subscriptionProductIds  订阅商品 ID 集合。
     * @param callback                查询结果回调。
     */
    public ProductQueryTask(
            BillingClient billingClient,
            Set<String> inAppProductIds,
            Set<String> subscriptionProductIds,
            ProductPriceCallback callback
    ) {
        this.billingClient = billingClient;
        this.callback = callback;
        this.inAppProductIds = inAppProductIds;
        this.subscriptionProductIds = subscriptionProductIds;
    }

    /**
     * 启动异步任务查询 Google Play 商品价格信息。
     */
    public void queryProductDetails() {
        // With no one-time IDs and no subscription IDs nothing is queried and no callback is made.
        if (CommonUtils.isEmptyCollection(inAppProductIds) && CommonUtils.isEmptyCollection(subscriptionProductIds)) return;
        // A new thread is started on each call; it ends once the requests are sent, and results
        // arrive later through the listener.
        new Thread() {
            @Override
            public void run() {
                // Each type is queried only when its set is non-empty; both queries share this
                // listener, so onProductDetailsResponse may run twice for one call.
                if (CommonUtils.isNotEmptyCollection(inAppProductIds)) {
                    List<QueryProductDetailsParams.Product> productList1 = new ArrayList<>();
                    inAppProductIds.forEach(productId -> {
                        // Blank IDs are skipped; if every ID is blank, the query is still sent
                        // with an empty product list.
                        if (CommonUtils.hasText(productId)) {
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            productList1.add(product);
                        }
                    });
                    QueryProductDetailsParams.Builder params1 = QueryProductDetailsParams.newBuilder();
                    params1.setProductList(ImmutableList.copyOf(productList1));
                    // ProductQueryTask.this names the task, since a bare this here would be the
                    // Thread.
                    billingClient.queryProductDetailsAsync(params1.build(), ProductQueryTask.this);
                }
                if (CommonUtils.isNotEmptyCollection(subscriptionProductIds)) {
                    List<QueryProductDetailsParams.Product> productList2 = new ArrayList<>();
                    subscriptionProductIds.forEach(productId -> {
                        if (CommonUtils.hasText(productId)) {
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build();
                            productList2.add(product);
                        }
                    });
                    QueryProductDetailsParams.Builder params2 = QueryProductDetailsParams.newBuilder();
                    params2.setProductList(ImmutableList.copyOf(productList2));
                    billingClient.queryProductDetailsAsync(params2.build(), ProductQueryTask.this);
                }
            }
        }.start();
    }

    /**
     * 查询完成后的回调，由 BillingClient 调用。
     *
     * @param billingResult 查询结果。
     * @param productDetails 成功查询到的 ProductDetails 列表。
     */
    @Override
    public void onProductDetailsResponse(
            BillingResult billingResult,
            List<ProductDetails> productDetails
    ) {
        // Each response starts from empty maps; the saves merge into the stored maps and skip
        // empty ones, so one response does not clear the prices stored by another.
        Map<String, String> optimizationPrice = new HashMap<>();
        Map<String, String> subscribePrice = new HashMap<>();
        try {
            // A non-OK code, a null list or an empty list leaves both maps empty, so the saves
            // below run with empty maps and no callback fires.
            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && productDetails != null && !productDetails.isEmpty()) {
                for (ProductDetails details : productDetails) {
                    String productId = details.getProductId();

                    // Subscription offers and the one-time offer are checked separately for every
                    // product, so the loop works the same whichever query produced the response.
                    List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                    if (CommonUtils.isNotEmptyCollection(offers)) {
                        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                            List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                                // Each phase overwrites the previous one, so the price kept is
                                // that of the last phase of the last offer; for an offer whose
                                // phases are A then B, B's price is stored.
                                subscribePrice.put(productId, pricingPhase.getFormattedPrice());
                            }
                        }
                    }
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                    if (oneTimePurchaseOfferDetails != null) {
                        optimizationPrice.put(productId, oneTimePurchaseOfferDetails.getFormattedPrice());
                    }
                }
            }
            // Both saves run on every response, and since each query asks for a single product
            // type, one of the maps is usually empty.
            AppPrefs.getInstance().savePaypointPriceFormat(optimizationPrice);
            AppPrefs.getInstance().savePaypointPriceFormatSubs(subscribePrice);
        } catch (Throwable e) {
            // Throwable is caught, so even errors from AppPrefs are only logged; the finally block
            // still delivers whatever prices were collected before the failure.
            LogUtils2.logError("querySkuList", e);
        } finally {
            // Empty maps are not delivered, so after a failed or empty query the caller gets no
            // callback for that type.
            if (CommonUtils.isNotEmptyMap(optimizationPrice)) {
                callback.onOneTimePrices(optimizationPrice);
            }
            if (CommonUtils.isNotEmptyMap(subscribePrice)) {
                callback.onSubscriptionPrices(subscribePrice);
            }
        }
    }
}
