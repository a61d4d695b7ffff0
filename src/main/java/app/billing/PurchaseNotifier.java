/*
 * Recovers Google Play purchases that the app has not finished. An instance, normally obtained
 * through getInstance, connects a BillingClient, and each successful setup runs
 * checkPendingPurchases: it queries current in-app and subscription purchases, queries the
 * purchase history once per process, and retries the notifications cached in PurchaseCache.
 * Unacknowledged purchases go through verifyAndNotify: PurchaseVerifier checks them on the device,
 * subscriptions are acknowledged first, DramaRepository asks the server to verify, and
 * non-subscriptions are consumed afterwards. Server and consume failures are retried on a
 * main-thread Handler with growing delays, and a purchase whose verification keeps failing is
 * stored in the cache for the next check.
 */
package app.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;

import app.api.DramaRepository;


import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;

import app.pay.PayCallback;

import app.common.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补单管理器
 * <p>
 * 连接Google Play Billing后查询购买记录与历史订单并通知服务器验证，
 * 同时重试本地记录的失败通知。
 * <p>
 * 使用方式（单例）：
 * <pre>
 * PurchaseNotifier.getInstance(context);
 * </pre>
 */
public class PurchaseNotifier {

    /** 单例实例 */
    public static PurchaseNotifier instance;

    /**
     * Reports the end of one verifyAndNotify run: onReplenished after the server accepted the
     * purchase, onReplenishFailed with a reason when local checks, acknowledgement or every server
     * attempt failed. At most one of them is called per run, and none when the purchase has no
     * skus or building the request throws.
     */
    public interface PurchaseCallback {
        void onReplenished(Purchase purchase);

        void onReplenishFailed(Purchase purchase, String reason);
    }

    public final BillingClient billingClient;
    public final Context appContext;
    public final PurchaseVerifier verifier;
    public final PurchaseCache cache;
    public final Handler handler;

    public static boolean autoRetry = true;

    public static boolean notifyEnabled = true;

    public static boolean connecting = false;

    /**
     * Set by the recharge screens around a Google purchase they started: while it is in flight,
     * whether it was bought and consumed, and whether the wallet (Me tab) or the recharge page
     * started it.
     */
    public static boolean isPurchasing = false;
    public static boolean isPurchaseDone = false;
    public static boolean isConsumeDone = false;
    public static boolean isWalletPurchase = false;
    public static boolean isRechargePurchase = false;

    /** 本次运行期间只查询一次购买历史 */
    public static boolean historyQueried = false;

    /** 连接重试次数，最多5次 */
    public int retryCount = 0;

    /** BillingClient未就绪时延迟检查的次数，最多3次 */
    public int pendingCheckRetries = 0;

    /** 已处理的Token集合，防止重复补单 */
    public final Set<String> processedTokens = new HashSet<>();

    /**
     * 获取单例实例
     */
    public static synchronized PurchaseNotifier getInstance(Context context) {
        // Created lazily; the method is synchronized so concurrent first calls share one instance.
        // Construction itself starts the billing connection.
        if (instance == null) {
            instance = new PurchaseNotifier(context);
        }
        return instance;
    }
    public PurchaseNotifier(Context context) {
        // The application context is kept, not whatever context was passed in, because the static
        // instance outlives callers.
        this.appContext = context.getApplicationContext();
        this.verifier = new PurchaseVerifier(appContext);
        this.cache = new PurchaseCache(appContext);
        this.handler = new Handler(Looper.getMainLooper());
        // The listener only logs; this class acts only on purchases it finds through
        // queryPurchasesAsync and the history queries. enablePendingPurchases lets Play report
        // PENDING purchases, which onPurchasesQueried caches.
        this.billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener((result, purchases) -> {
                    // 购买回调在此只记录日志，不做处理
                    Log.d("PurchaseNotifier", "PurchaseNotifier received callback, but not handling (payment page should handle)");
                })
                .build();
        // Connecting from the constructor means a new instance begins its first check as soon as
        // setup succeeds.
        connect();
    }
    /**
     * 连接到Google Play Billing服务
     * 连接失败或断开时自动重连，最多5次
     */
    public final void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Resetting here gives a later disconnect the full five reconnect attempts
                    // again.
                    retryCount = 0;  // 重置重试计数
                        checkPendingPurchases();  // 连接成功后立即查询订单
                } else {
                    Log.e("PurchaseNotifier", "Billing setup failed: " + result.getDebugMessage());
                    scheduleReconnect();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w("PurchaseNotifier", "Billing service disconnected");
                // Setup failures and disconnects share retryCount, so together they get five
                // reconnects at most.
                scheduleReconnect();
            }
        });
    }
    /**
     * 安排重连（延迟5秒-10秒-15秒）
     */
    public final void scheduleReconnect() {
        if (retryCount < 5) {
            retryCount++;
            // The delay grows linearly: attempts 1 to 5 wait 5, 10, 15, 20 and 25 seconds. After
            // the fifth, retryCount stays at 5 and further failures give up until a setup
            // succeeds.
            long delay = 5000L * retryCount;
            Log.d("PurchaseNotifier", "Scheduling reconnect attempt " + retryCount + " in " + delay + "ms");
            handler.postDelayed(this::connect, delay);
        } else {
            Log.e("PurchaseNotifier", "Max connection retries reached, giving up");
        }
    }

    /**
     * 检查待处理的订单
     * - 查询a) 已购买订单 b) 本地失败记录 c) 历史订单
     * 如果BillingClient还没准备好，延迟5秒重试，最多3次
     */
    public void checkPendingPurchases() {
        // 安全检查：确保所有依赖都已初始化
        if (billingClient == null || verifier == null || cache == null || handler == null) {
            return;
        }
        if (!billingClient.isReady()) {
            // Up to three rechecks, 5 seconds apart, while the client is not ready. On the fourth
            // not-ready call the counter goes back to 0 and the check is dropped, so a later call
            // starts a fresh series.
            if (pendingCheckRetries < 3) {
                pendingCheckRetries++;
                Log.w("PurchaseNotifier", "BillingClient not ready, delaying pending check (attempt " + pendingCheckRetries + ")");
                handler.postDelayed(this::checkPendingPurchases, 5000L);
            } else {
                Log.e("PurchaseNotifier", "BillingClient not ready after max retries, skipping pending check");
                pendingCheckRetries = 0;
            }
            return;
        }
        // The two calls below both start asynchronous work; the retry pass reads the cache at once
        // and does not wait for the query results.
        pendingCheckRetries = 0;
        // 第一层：查询购买记录和历史订单（history）
        queryPurchasesAndHistory();
        // 第二层：重试之前失败的通知
        retryFailedNotifications();
    }

    /**
     * 查询有效购买记录（内购与订阅）
     * 购买历史每次运行只查询一次
     */
    public final void queryPurchasesAndHistory() {
        // The strings "inapp" and "subs" are the Play product types, and onPurchasesQueried
        // compares against the same strings to choose silent verification and the subscription
        // flag.
        queryPurchases("inapp");
        queryPurchases("subs");
        
        // 历史记录每次运行只查询一次
        if (!historyQueried) {
            // historyQueried is static and set before the queries return, so even a failed history
            // query is not repeated in this process.
            historyQueried = true;
            queryHistory();
            Log.d("PurchaseNotifier", "Querying purchase history (first time this session)");
        } else {
            Log.d("PurchaseNotifier", "Skipping purchase history query (already queried this session)");
        }
    }

    /**
     * 查询购买记录（有效购买）
     */
    public final void queryPurchases(String productType) {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (result, purchases) -> onPurchasesQueried(productType, result, purchases));
    }

    public final void onPurchasesQueried(String productType, BillingResult result, List<Purchase> purchases) {
        // A failed query is only logged; nothing is retried until the next checkPendingPurchases.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("PurchaseNotifier", "Query purchases failed: " + result.getDebugMessage());
            return;
        }
        Log.d("PurchaseNotifier", "Query " + productType + " purchases: " + purchases.size());

        // For each purchase: if it is PURCHASED and unacknowledged it is replenished; if it is
        // PURCHASED, acknowledged and in-app it is verified silently; an acknowledged subscription
        // gets nothing; a PENDING purchase is cached; any other state is ignored.
        for (Purchase purchase : purchases) {
            int state = purchase.getPurchaseState();

            if (state == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    // 未确认，触发补单
                    replenishOrder(purchase);
                } else {
                    // 已确认，静默补发订单给服务器（只针对内购product）
                    if ("inapp".equals(productType)) {
                        verifySilently(purchase);
                    }
                }
            } else if (state == Purchase.PurchaseState.PENDING) {
                // PENDING状态仅缓存
                Log.d("PurchaseNotifier", "Found PENDING purchase: " + purchase.getOrderId());
                // The subscription flag comes from the query type here, while verifyAndNotify
                // later classifies by the sku name.
                cachePending(purchase, "subs".equals(productType));
            }
        }
    }

    /**
     * 已确认的订单：静默通知服务器验证
     */
    public final void verifySilently(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
            request.recheck = Boolean.TRUE;
            request.googleProduct = json.optString("productId");
            request.receipt = purchase.getPurchaseToken();
            request.outOrderNo = purchase.getOrderId();
            request.orderNo = json.optString("obfuscatedAccountId");
            DramaRepository.getInstance().verifyGoogleOrderWithCallback(request, new PayCallback() {
                @Override
                public void onFailure() {
                    Log.w("PurchaseNotifier", "Silent verification failed: " + purchase.getOrderId());
                }

                @Override
                public void onSuccess() {
                    Log.d("PurchaseNotifier", "Silent verification success: " + purchase.getOrderId());
                }
            });
        } catch (JSONException e) {
            Log.e("PurchaseNotifier", "Parse purchase error", e);
        }
    }

    /**
     * 支付历史记录
     */
    public final void queryHistory() {
        // The two history queries run independently; only the subscription one passes true, which
        // keeps its records from being consumed after verification.
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, records) -> onInappHistory(result, records));
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, records) -> onSubsHistory(result, records));
    }

    public final void onInappHistory(BillingResult result, List<PurchaseHistoryRecord> records) {
        handleHistoryRecords(result, records, false);
    }

    public final void onSubsHistory(BillingResult result, List<PurchaseHistoryRecord> records) {
        handleHistoryRecords(result, records, true);
    }

    public final void handleHistoryRecords(BillingResult result, List<PurchaseHistoryRecord> records, boolean isSubscription) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("PurchaseNotifier", "Query purchase history failed: " + result.getDebugMessage());
            return;
        }

        // A null or empty list ends handling quietly, after the response code was checked.
        if (records == null || records.isEmpty()) return;

        Log.d("PurchaseNotifier", "Found " + records.size() + " history records (subscription=" + isSubscription + ")");

        for (PurchaseHistoryRecord record : records) {
            try {
                // processedTokens belongs to this instance, so a token seen in both lists or
                // handled twice is sent to the server once per instance.
                String purchaseToken = record.getPurchaseToken();
                
                // 防止重复处理：如果 Token 已处理过，则跳过
                if (processedTokens.contains(purchaseToken)) {
                    continue;
                }
                
                // 只处理7天内的订单
                long purchaseTime = record.getPurchaseTime();
                // The limit is 7 days in milliseconds, 604,800,000, computed in long. Older
                // records are skipped before being marked, so they never enter processedTokens.
                if (System.currentTimeMillis() - purchaseTime > 7L * 24 * 60 * 60 * 1000) {
                    continue;
                }

                // 标记该 Token 已处理
                processedTokens.add(purchaseToken);

                JSONObject json = new JSONObject(record.getOriginalJson());
                // optString gives "" for a missing key, so a record without productId is caught by
                // the isBlank check below, and a missing account id is sent as an empty orderNo.
                // The token is already marked, so a skipped record is not tried again here.
                String productId = json.optString("productId");
                String accountId = json.optString("obfuscatedAccountId");
                
                // 验证 productId 不为空
                if (CommonUtils.isBlank(productId)) {
                    Log.w("PurchaseNotifier", "Skip history record: empty productId");
                    continue;
                }

                // 去服务器验证（失败时延迟重试）
                UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
                // History requests carry no outOrderNo, unlike the ones built from live Purchase
                // objects.
                request.recheck = Boolean.TRUE;
                request.googleProduct = productId;
                request.receipt = purchaseToken;
                request.orderNo = accountId;

                verifyHistoryRecord(request, 0, isSubscription, purchaseToken);
            } catch (JSONException e) {
                Log.e("PurchaseNotifier", "Parse purchase history error", e);
            }
        }
    }

    /**
     * 验证历史订单（带重试）
     */
    public final void verifyHistoryRecord(UserVerifyGoogleOrderRequest request, int attempt, boolean isSubscription, String purchaseToken) {
        DramaRepository.getInstance().verifyGoogleOrderWithCallback(request, new PayCallback() {
            @Override
            public void onSuccess() {
                Log.d("PurchaseNotifier", "History record verified: " + request.googleProduct);
                // 非订阅的历史订单验证成功后，尝试消费
                if (!isSubscription) {
                    consumeHistoryRecord(purchaseToken);
                }
            }

            @Override
            public void onFailure() {
                // A failure at attempt 0 waits 5 s for attempt 1, then 10 s, then 15 s; a failure
                // at attempt 3 is only logged, so the server is asked at most four times. A failed
                // record is not cached.
                if (attempt < 3) {
                    int nextAttempt = attempt + 1;
                    handler.postDelayed(() -> verifyHistoryRecord(request, nextAttempt, isSubscription, purchaseToken), 5000L * nextAttempt);
                } else {
                    Log.w("PurchaseNotifier", "History record verify failed after retries: " + request.googleProduct);
                }
            }
        });
    }

    /**
     * 消费历史记录
     */
    public final void consumeHistoryRecord(String purchaseToken) {
        // No retry follows when the client is not ready or the consume call fails; both cases are
        // only logged.
        if (!billingClient.isReady()) {
            Log.w("PurchaseNotifier", "BillingClient not ready, skip consume history record");
            return;
        }
        
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("PurchaseNotifier", "History record consumed successfully");
            } else {
                Log.d("PurchaseNotifier", "History record consume result: " + result.getResponseCode() + " - " + result.getDebugMessage());
            }
        });
    }

    /**
     * 补单（未确认的订单）：验证→确认→通知
     */
    public final void replenishOrder(Purchase purchase) {
        // Both callbacks only log; caching after repeated failure happens inside verifyWithRetry.
        verifyAndNotify(purchase, new PurchaseCallback() {
            @Override
            public void onReplenished(Purchase p) {
                Log.d("PurchaseNotifier", "补单成功: " + p.getOrderId());
            }

            @Override
            public void onReplenishFailed(Purchase p, String reason) {
                Log.w("PurchaseNotifier", "补单失败: " + reason);
            }
        });
    }
    /**
     * 验证并通知（支持内购和订阅）
     * 流程：
     * 1. 本地校验订单
     * 2. 如果是订阅，先确认
     * 3. 通知服务器验证
     * 4. 如果是内购，验证成功后消费
     * 5. 回调结果
     */
    public void verifyAndNotify(Purchase purchase, PurchaseCallback callback) {
        // PurchaseVerifier calls back synchronously, so the branch below runs before
        // verifyAndNotify returns. A purchase with no skus ends here without either callback.
        verifier.verify(purchase, success -> {
            if (success) {
                // 订阅先确认再验证，内购直接验证
                if (purchase.getSkus().isEmpty()) {
                    return;
                }
                String sku = purchase.getSkus().get(0);
                // Only the first sku decides between acknowledge-then-verify and direct
                // verification.
                if (isSubscription(sku)) {
                    acknowledge(purchase, result -> confirmPurchase(purchase, callback, result));
                } else {
                    verifyPurchase(purchase, callback);
                }
            } else {
                callback.onReplenishFailed(purchase, "订单验证失败");
            }
        });
    }
    /**
     * 判断SKU是否为订阅（产品ID包含weekly/monthly/yearly/sub）
     */
    public final boolean isSubscription(String sku) {
        if (sku == null) return false;
        String lower = sku.toLowerCase();
        // Matching is by substring on the lowercased id: "vip_monthly" and "sub_pack" count as
        // subscriptions, "coins_100" does not.
        return lower.contains("weekly") || lower.contains("monthly")
                || lower.contains("yearly") || lower.contains("sub");
    }
    /**
     * 确认订阅订单，并触发验证（如果成功）
     */
    private void confirmPurchase(Purchase purchase, PurchaseCallback callback, boolean acknowledgeResult) {
        // acknowledgeResult is true when the purchase was already acknowledged or Play returned
        // OK.
        if (acknowledgeResult) {
            verifyPurchase(purchase, callback);
        } else {
            callback.onReplenishFailed(purchase, "订单确认失败");
        }
    }

    /**
     * 验证订单（带重试，最多3次）
     */
    public final void verifyPurchase(Purchase purchase, PurchaseCallback callback) {
        verifyWithRetry(purchase, callback, 0);
    }

    /**
     * 验证订单（带重试机制）
     */
    public final void verifyWithRetry(Purchase purchase, PurchaseCallback callback, int attempt) {
        // Attempts 0, 1 and 2 each send one request, and every failure waits 5 s before
        // re-entering with attempt + 1. On entry with attempt 3 the purchase is stored with
        // addFailed and reported as failed, so a purchase reaches the failed set only after three
        // server failures.
        if (attempt >= 3) {
            cache.addFailed(purchase);
            callback.onReplenishFailed(purchase, "达到最大重试次数");
            return;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
            request.recheck = Boolean.TRUE;
            request.googleProduct = json.optString("productId");
            request.receipt = purchase.getPurchaseToken();
            request.outOrderNo = purchase.getOrderId();
            request.orderNo = json.optString("obfuscatedAccountId");
            DramaRepository.getInstance().verifyGoogleOrderWithCallback(request, new PayCallback() {
                @Override
                public void onSuccess() {
                    if (purchase.getSkus().isEmpty()) {
                        return;
                    }
                    String sku = purchase.getSkus().get(0);
                    // Consumption is started without waiting: the failed entry is removed and
                    // onReplenished called at once, whatever consume later reports. Subscriptions
                    // are not consumed.
                    if (!isSubscription(sku)) {
                        consume(purchase, callback);
                    }
                    cache.removeFailed(purchase.getPurchaseToken());
                    callback.onReplenished(purchase);
                }

                @Override
                public void onFailure() {
                    handler.postDelayed(() -> retry(purchase, callback, attempt), 5000L);
                }

                private void retry(Purchase purchase, PurchaseCallback callback, int attempts) {
                    verifyWithRetry(purchase, callback, attempts + 1);
                }
            });
        } catch (Throwable e) {
            // An error while building or sending the request is logged only, with no callback, no
            // retry and no caching.
            Log.e("PurchaseNotifier", "event_log error", e);
        }
    }

    /**
     * 消费内购订单（带重试）
     */
    public final void consume(Purchase purchase, PurchaseCallback callback) {
        consumeAttempt(purchase, callback, 0);
    }

    public final void consumeAttempt(Purchase purchase, PurchaseCallback callback, int attempt) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params,
                (result, token) -> onConsumeResult(purchase, attempt, callback, result, token));
    }

    public final void onConsumeResult(Purchase purchase, int attempt, PurchaseCallback callback, BillingResult result, String token) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("PurchaseNotifier", "Consume success: " + purchase.getOrderId());
        } else {
            Log.e("PurchaseNotifier", "Consume failed: " + result.getDebugMessage());
            if (attempt < 3) {
                // A failure at attempt 0 waits 5 s, then 10 s, then 15 s; a failure at attempt 3
                // ends the retries, so consume is tried at most four times. The callback is passed
                // along but never called on this path.
                handler.postDelayed(() -> retryConsume(purchase, callback, attempt), (attempt + 1) * 5000L);
            } else {
                Log.e("PurchaseNotifier", "Consume failed after max retries: " + purchase.getOrderId());
            }
        }
    }

    public final void retryConsume(Purchase purchase, PurchaseCallback callback, int attempt) {
        consumeAttempt(purchase, callback, attempt + 1);
    }

    /**
     * 确认订单（订阅）
     */
    public final void acknowledge(Purchase purchase, Consumer<Boolean> callback) {
        // An already acknowledged purchase skips the Play call and is not added to the completed
        // set.
        if (purchase.isAcknowledged()) {
            callback.accept(true);
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params,
                result -> onAcknowledged(purchase, callback, result));
    }

    public final void onAcknowledged(Purchase purchase, Consumer<Boolean> callback, BillingResult result) {
        boolean success = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (success) {
            // Only an acknowledgement that Play accepted is recorded in the completed set.
            cache.addCompleted(purchase);
        }
        callback.accept(success);
    }

    /**
     * 重试失败订单通知
     */
    public final void retryFailedNotifications() {
        // Each cached purchase runs through verifyAndNotify like a live one; on server success
        // verifyWithRetry removes it by token, and one that fails three more times is added again
        // under the same JSON, so it is not duplicated.
        List<Purchase> failed = cache.getFailedPurchases();
        for (Purchase purchase : failed) {
            verifyAndNotify(purchase, new PurchaseCallback() {
                @Override
                public void onReplenished(Purchase p) {
                    Log.d("PurchaseNotifier", "重试通知成功: " + p.getOrderId());
                }
                @Override
                public void onReplenishFailed(Purchase p, String reason) {
                    Log.w("PurchaseNotifier", "重试通知失败: " + reason);
                }
            });
        }
    }

    /**
     * 缓存PENDING订单
     */
    public final void cachePending(Purchase purchase, boolean isSubscription) {
        try {
            // A separate PurchaseCache opens the same preferences file as the cache field, so the
            // pending purchase lands in the same failed set that retryFailedNotifications reads.
            PurchaseCache cache = new PurchaseCache(appContext);
            cache.savePending(purchase, isSubscription);
            Log.d("PurchaseNotifier", "PENDING purchase cached: " + purchase.getOrderId());
        } catch (Exception e) {
            Log.e("PurchaseNotifier", "Cache pending purchase error", e);
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }
}
