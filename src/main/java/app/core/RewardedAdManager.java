/*
 * Keeps one preloaded rewarded ad per key and reloads with exponential backoff after load
 * failures, and again after each show. getOrCreate keeps managers in a static map, and each new
 * manager starts loading as soon as it is built. Each load captures loadGeneration, and clearAd
 * increments it, so the result of a request sent before a clear or a unit change is ignored.
 * Retries are posted to a handler on the main looper.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public class RewardedAdManager {

    public final Context appContext;
    /**
     * When changed through setAdUnitId, the ready ad is cleared and a new load starts.
     */
    public String adUnitId; // 可变，以便切换广告单元

    public RewardedAd rewardedAd;
    /**
     * True from a request until its callback, or until clearAd. While true, loadAd does nothing,
     * so loads never overlap.
     */
    public boolean loading;
    /**
     * Failures since the last successful load or unit change. It sets the backoff delay.
     */
    public int retryCount;
    /**
     * Incremented by clearAd. A load callback whose captured value no longer matches returns
     * without touching any state.
     */
    private int loadGeneration;

    public RewardedAdCallback callback;

    public final Handler handler = new Handler(Looper.getMainLooper());

    // ====== 多实例管理（按 key 隔离广告单元 ID） ======
    public static final ConcurrentMap<String, RewardedAdManager>
            managers = new ConcurrentHashMap<>();

    /**
     * loadAd does nothing while this is false: before startLoading and after destroy.
     */
    public boolean started;

    /**
     * 按 key 获取或创建（复用）管理器
     */
    public static synchronized RewardedAdManager getOrCreate(Context context, String key, String adUnitId) {
        // A null or empty key maps to "default", just as in findManager.
        String realKey = (key == null || key.length() == 0) ? "default" : key;
        RewardedAdManager manager = managers.get(realKey);
        if (manager == null) {
            // The method is synchronized, so two concurrent calls with the same key cannot create
            // two managers.
            manager = new RewardedAdManager(context, adUnitId);
            managers.put(realKey, manager);
        } else {
            // For an existing manager, the context of this call is not used. A null or unchanged
            // unit ID leaves it as it is.
            manager.setAdUnitId(adUnitId);
        }
        return manager;
    }

    /**
     * 构造时允许传入广告单元 ID，避免页面级重复配置；后续可通过 setAdUnitId 变更。
     */
    public RewardedAdManager(Context context, String adUnitId) {
        this.appContext = context.getApplicationContext();
        this.adUnitId = adUnitId;
        // Loading starts before any callback can be set, so an early onLoaded may go unreported.
        // isAdReady still shows the stored ad.
        startLoading();
    }

    /**
     * 开始预加载（仅首次调用生效）
     */
    public final void startLoading() {
        if (started) return;
        started = true;
        loadAd();
    }

    /**
     * 释放引用并从管理器中移除，避免泄漏
     */
    public void destroy() {
        // Removes pending retry runnables so that a retry cannot fire after destroy.
        handler.removeCallbacksAndMessages(null);
        // Increments the generation, so any load still in flight is ignored when it returns.
        clearAd();
        callback = null;
        started = false;
        // The map is searched by identity, so only the entry that points to this instance is
        // removed.
        for (String k : managers.keySet()) {
            if (managers.get(k) == this) { managers.remove(k); break; }
        }
    }

    // ------------------------------------------------------------------------
    // 回调接口定义
    // ------------------------------------------------------------------------
    public interface RewardedAdCallback {
        void onLoaded(RewardedAd ad);
        void onLoadFailed(String adUnitId, LoadAdError error);

        void onNoAdAvailable();

        void onShowed();
        void onShowFailed(AdError error);
        void onDismissed();
        void onAdClicked();
        void onUserEarnedReward(RewardItem reward);

        void onPaidEvent2(AdValue adValue, AdapterResponseInfo loadedAdapterResponseInfo, String adUnitId);
    }

    // ------------------------------------------------------------------------
    // 核心逻辑：加载流程
    // ------------------------------------------------------------------------

    public final void loadAd() {
        if (!started) return;
        if (loading) return;
        // A null or empty unit ID returns without setting loading and without scheduling a retry.
        if (adUnitId == null || adUnitId.length() == 0) return;

        loading = true;
        // Captured per request and compared in both callbacks, to tell stale results apart.
        final int generation = loadGeneration;

        AdRequest request = new AdRequest.Builder().build();

        RewardedAd.load(appContext, adUnitId, request,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (generation != loadGeneration) return;
                        loading = false;
                        // A success resets the backoff, so the next failure waits 2 seconds again.
                        retryCount = 0;

                        rewardedAd = ad;
                        ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                if (callback != null) {
                                    // getResponseInfo may be null, and then the adapter info
                                    // passed on is null.
                                    AdapterResponseInfo adapterResponseInfo = ad.getResponseInfo() != null
                                            ? ad.getResponseInfo().getLoadedAdapterResponseInfo()
                                            : null;
                                    callback.onPaidEvent2(adValue,adapterResponseInfo, ad.getAdUnitId());
                                }
                            }
                        });

                        if (callback != null) callback.onLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (generation != loadGeneration) return;
                        loading = false;
                        // The earlier ad, if there was one, is dropped, so isAdReady is false
                        // until a retry succeeds.
                        rewardedAd = null;

                        if (callback != null) callback.onLoadFailed(adUnitId ,error);

                        scheduleRetry();
                    }
                });
    }

    // ------------------------------------------------------------------------
    // 智能重试策略：指数退避算法 (Exponential Backoff)
    // 失败次数: 0 -> 1 -> 2 -> 3 ...
    // 等待时间: 2s -> 4s -> 8s -> 16s ... 最大封顶
    // ------------------------------------------------------------------------

    public final void scheduleRetry() {
        retryCount++;
        // The first failure gives retryCount 1 and 2 s, then 4 s, 8 s, 16 s and 32 s. At the sixth
        // failure 2^6 = 64 is capped to 60 s, and every later failure also waits 60 s.
        long delaySec = (long) Math.min(
                Math.pow(2, retryCount),   // 指数增长
                60                         // 最大等待 60 秒
        );

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry goes through loadAd, so it does nothing if the manager was stopped, a
                // load is already running, or there is no unit ID.
                loadAd();
            }
        }, TimeUnit.SECONDS.toMillis(delaySec));
    }

    // ------------------------------------------------------------------------
    // 提供给外部使用的公共方法
    // ------------------------------------------------------------------------

    /** 是否已准备好（非阻塞） */
    public boolean isAdReady() {
        return rewardedAd != null;
    }

    /** 主动刷新广告（如无填充重试） */
    public void refresh() {
        loadAd();
    }

    /** 清除当前广告并重置加载状态 */
    public final void clearAd() {
        // Resetting loading lets the next loadAd send a new request even while an earlier one is
        // still pending; the earlier request's result is then ignored.
        rewardedAd = null;
        // Clearing loading lets the next loadAd send a new request even while an older one is
        // pending.
        loading = false;
        loadGeneration++;
    }

    public void setCallback(RewardedAdCallback cb) {
        this.callback = cb;
    }

    /**
     * 展示广告
     * 注意：广告关闭或展示失败后会自动加载下一条广告
     */
    public void showAd(Activity activity) {
        showAdWithListener(activity, null);
    }

    public void showAdWithListener(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (activity == null) return;

        // With no ad ready, the callback is told and a load is attempted. Nothing is shown, and a
        // later call must try again.
        if (rewardedAd == null) {
            if (callback != null) callback.onNoAdAvailable();
            loadAd();  // 尝试补加载
            return;
        }

        RewardedAd adToShow = rewardedAd;
        // Cleared before show, so isAdReady is false while the ad is on screen and the next load
        // can store a new ad.
        rewardedAd = null; // 展示后立即释放引用，防止重复使用

        adToShow.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                if (callback != null) callback.onDismissed();
                // After a dismissal the next ad is preloaded. loadAd does nothing if a load is
                // already running.
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                if (callback != null) callback.onShowFailed(adError);
                // A failed show also triggers a reload, because the ad that failed was already
                // released.
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) callback.onShowed();
            }

            @Override
            public void onAdClicked() {
                if (callback != null) callback.onAdClicked();
            }
        });

        adToShow.show(activity, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                if (callback != null) callback.onUserEarnedReward(reward);
                // The manager callback is notified first, then the per-call listener, if one was
                // given.
                if (rewardListener != null) rewardListener.onUserEarnedReward(reward);
            }
        });
    }

    /**
     * 动态切换广告单元 ID（切换后立即加载新广告）
     */
    public void setAdUnitId(String newAdUnitId) {
        if (newAdUnitId == null) return;
        // An unchanged ID returns early, so a ready ad is not thrown away.
        if (newAdUnitId.equals(adUnitId)) return;
        adUnitId = newAdUnitId;
        clearAd();
        // The backoff starts again at 2 seconds for the new unit.
        retryCount = 0;
        loadAd();
    }

    /**
     * 安全查找已存在的管理器（不会创建新的）
     */
    public static RewardedAdManager findManager(String key) {
        // Never creates a manager and returns null when the key has none.
        String realKey = (key == null || key.length() == 0) ? "default" : key;
        return managers.get(realKey);
    }

}
