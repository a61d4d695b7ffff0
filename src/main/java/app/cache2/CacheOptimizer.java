/*
 * Recommends cache block and preload sizes from the connection type, and counts small requests to
 * decide when to log tuning advice. getNetworkType queries ConnectivityManager on every call and
 * remembers the last detected type in networkType. The size getters, the report and the advice all
 * go through it. recordRequest counts requests under 10 KB; past 50 of them, with a minute since
 * the last advice, it logs advice and resets the counter. The counters are plain fields with no
 * locking.
 */
package app.cache2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缓存优化器，用于分析和优化缓存性能
 */
public class CacheOptimizer {

    public static CacheOptimizer instance;

    public Context context;
    /**
     * Last detected type; it changes only when a connected WIFI or MOBILE network is seen.
     */
    public String networkType = "UNKNOWN";

    public long createdTime = 0L;
    public int smallRequestCount = 0;
    public long lastOptimizeTime = 0L;

    public CacheOptimizer(Context context) {
        // Keeps the application context instead of the caller's, since the shared instance lives
        // for the whole process.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例实例
     */
    public static synchronized CacheOptimizer getInstance(Context context) {
        if (instance == null) {
            // With no instance yet and a null context this returns null, so first callers must
            // pass a context. Later calls return the existing instance whatever they pass.
            if (context == null) {
                Log.w("CacheOptimizer", "getInstance: context is null, cannot create instance");
                return null;
            }
            instance = new CacheOptimizer(context);
        }
        return instance;
    }

    /**
     * 获取统计报告
     */
    public String getStatsReport() {
        return String.format(
                "缓存优化统计:\n" +
                        "- 网络类型: %s\n" +
                        "- 小块请求数: %d\n" +
                        "- 推荐块大小: %dKB\n" +
                        "- 推荐预加载: %dKB\n" +
                        "- 上次优化: %s",
                getNetworkType(),
                smallRequestCount,
                getRecommendedBlockSize() / 1024,
                getRecommendedPreloadSize() / 1024,
                lastOptimizeTime > 0L
                        ? new SimpleDateFormat("HH:mm:ss").format(new Date(lastOptimizeTime))
                        : "未执行");
    }

    /**
     * 获取网络类型
     */
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return networkType;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // When disconnected, or on a type other than WIFI or MOBILE, networkType keeps its
            // previous value, so a device that lost WIFI still reports "WIFI".
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "MOBILE";
                }
            }
            return networkType;
        } catch (Exception e) {
            Log.w("CacheOptimizer", "获取网络类型失败", e);
            return networkType;
        }
    }

    /**
     * 根据网络类型推荐块大小
     */
    public int getRecommendedBlockSize() {
        String type = getNetworkType();
        // Example: "MOBILE" gives 131072 bytes, reported as 128KB; "UNKNOWN" gives 32KB.
        switch (type) {
            case "WIFI":
                return 512 * 1024; // 512KB
            case "MOBILE":
                return 128 * 1024; // 128KB
            default:
                return 32 * 1024; // 32KB
        }
    }

    /**
     * 根据网络类型推荐预加载大小
     */
    public int getRecommendedPreloadSize() {
        String type = getNetworkType();
        switch (type) {
            case "WIFI":
                return 2 * 1024 * 1024; // 2MB
            case "MOBILE":
                return 1024 * 1024; // 1MB
            default:
                return 512 * 1024; // 512KB
        }
    }

    /**
     * 记录一次请求
     */
    public void recordRequest(int blockSize) {
        // Only requests under 10240 bytes are counted; larger ones leave all state unchanged.
        if (blockSize < 10 * 1024) {
            smallRequestCount++;
            // With lastOptimizeTime at 0 the time test passes at once, so the 51st small request
            // logs advice. After that, 51 more are needed and at least 60000 ms must pass.
            if (smallRequestCount > 50 && System.currentTimeMillis() - lastOptimizeTime > 60 * 1000) {
                logOptimizationAdvice();
                smallRequestCount = 0;
                lastOptimizeTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 重置优化统计
     */
    public void resetStats() {
        smallRequestCount = 0;
        lastOptimizeTime = 0L;
        Log.i("CacheOptimizer", "重置优化统计信息");
    }

    /**
     * 判断是否需要优化
     */
    public boolean shouldOptimize() {
        // Uses a threshold of 30, so counts from 31 to 50 return true here even though
        // recordRequest has not yet logged advice.
        return smallRequestCount > 30 && System.currentTimeMillis() - lastOptimizeTime > 60 * 1000;
    }

    public final void logOptimizationAdvice() {
        Log.i("CacheOptimizer", "执行缓存优化 - 检测到频繁的小块请求");
        Log.i("CacheOptimizer", String.format(
                "优化建议 - 网络类型: %s, 推荐块大小: %dKB, 推荐预加载: %dKB",
                getNetworkType(), getRecommendedBlockSize() / 1024, getRecommendedPreloadSize() / 1024));
    }
}
