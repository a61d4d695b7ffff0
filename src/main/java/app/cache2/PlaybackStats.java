/*
 * Collects playback counters in public atomic fields that other code increments directly, and
 * turns them into a text report. Constructing an instance, usually through getInstance, starts a
 * main-thread loop that logs the report every 60 seconds. reset zeroes every counter and clears
 * the host map. Each rate or average getter returns 0 when its denominator is zero, so a report
 * can be built before any data arrives.
 */
package app.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计和报告视频播放优化效果
 * 收集解密性能、加载速度、首屏时间和内存使用情况的数据
 * 周期性报告优化效果
 */
public class PlaybackStats {
    // 解密性能统计
    public final AtomicLong totalDecodeTime = new AtomicLong(0);
    /**
     * Denominator for both the average decode time and the in-place rate, which divides cacheHits
     * by this count.
     */
    public final AtomicInteger decodeCount = new AtomicInteger(0);
    public final AtomicInteger cacheHits = new AtomicInteger(0);

    // 预加载统计
    public final AtomicInteger preloadAttempts = new AtomicInteger(0);
    public final AtomicInteger preloadSuccesses = new AtomicInteger(0);
    /**
     * getPreloadSpeed divides preloadBytes by this total directly, with no unit conversion.
     */
    public final AtomicLong preloadTimeTotal = new AtomicLong(0);
    public final AtomicLong preloadBytes = new AtomicLong(0);

    // 内存管理统计
    public final AtomicInteger cleanupCount = new AtomicInteger(0);
    public final AtomicInteger poolHits = new AtomicInteger(0);
    /**
     * The pool hit rate uses hits plus misses as its total, so both counters must be fed for the
     * rate to mean anything.
     */
    public final AtomicInteger poolMisses = new AtomicInteger(0);

    // 播放统计
    public final AtomicLong firstFrameDelayTotal = new AtomicLong(0);
    public final AtomicInteger firstFrameCount = new AtomicInteger(0);
    public final AtomicInteger bufferCount = new AtomicInteger(0);
    public final AtomicLong bufferTimeTotal = new AtomicLong(0);
    
    // 主机统计
    public final ConcurrentHashMap<String, AtomicInteger> hostRequestCounts = new ConcurrentHashMap<>();
    
    public final Handler mainHandler;
    public final Context appContext;
    
    // 单例
    public static PlaybackStats instance;
    
    public PlaybackStats(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived instance
        // does not hold an activity.
        this.appContext = context.getApplicationContext();
        // Bound to the main looper, so the report callbacks run on the main thread whichever
        // thread constructs this.
        this.mainHandler = new Handler(Looper.getMainLooper());
        
        // 启动定时报告
        schedulePeriodicReport();
    }
    
    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized PlaybackStats getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackStats(context);
        }
        return instance;
    }
    
    /**
     * 生成统计报告
     */
    public String buildReport() {
        StringBuilder report = new StringBuilder();
        report.append("=== 视频播放优化效果报告 ===\n\n");
        
        // 解密性能
        report.append("【解密性能】\n");
        report.append(String.format("- 解密次数: %d\n", decodeCount.get()));
        report.append(String.format("- 平均解密时间: %.2fms\n", getAverageDecodeTime()));
        // Value is cacheHits / decodeCount; for example, 30 hits over 120 decodes prints 25.0%.
        report.append(String.format("- 原地解密使用率: %.1f%%\n", getMemoryHitRate() * 100));
        report.append("\n");
        
        // 预加载性能
        report.append("【预加载性能】\n");
        report.append(String.format("- 预加载尝试: %d\n", preloadAttempts.get()));
        report.append(String.format("- 预加载成功率: %.1f%%\n", getPreloadSuccessRate() * 100));
        report.append(String.format("- 平均预加载速度: %.1fKB/s\n", getPreloadSpeed()));
        // Converts bytes to MB as a double; for example, 3145728 bytes prints 3.0MB.
        report.append(String.format("- 总预加载数据: %.1fMB\n", preloadBytes.get() / (1024.0 * 1024)));
        report.append("\n");
        
        // 内存管理
        report.append("【内存管理】\n");
        report.append(String.format("- 内存清理次数: %d\n", cleanupCount.get()));
        report.append(String.format("- 对象池命中率: %.1f%%\n", getPoolHitRate() * 100));
        report.append("\n");
        
        // 播放体验
        report.append("【播放体验】\n");
        report.append(String.format("- 平均首帧延迟: %.0fms\n", getAverageFirstFrameDelay()));
        report.append(String.format("- 缓冲次数: %d\n", bufferCount.get()));
        report.append(String.format("- 平均缓冲时间: %.0fms\n", getAverageBufferTime()));
        report.append("\n");
        
        // 网络使用
        report.append("【网络使用统计】\n");

        // One line per host, in the map's iteration order, which is unspecified.
        for (String host : hostRequestCounts.keySet()) {
            report.append(String.format("- %s: %d次\n", host, hostRequestCounts.get(host).get()));
        }
        
        return report.toString();
    }
    
    /**
     * 计算平均解密时间
     */
    public double getAverageDecodeTime() {
        int count = decodeCount.get();
        // Example: 450 ms accumulated over 3 decodes gives 150.0.
        return count > 0 ? totalDecodeTime.get() / (double)count : 0;
    }
    
    /**
     * 计算原地解密使用率
     */
    public double getMemoryHitRate() {
        int count = decodeCount.get();
        return count > 0 ? cacheHits.get() / (double)count : 0;
    }
    
    /**
     * 计算预加载成功率
     */
    public double getPreloadSuccessRate() {
        int attempts = preloadAttempts.get();
        return attempts > 0 ? preloadSuccesses.get() / (double)attempts : 0;
    }
    
    /**
     * 计算预加载速度 (KB/s)
     */
    public double getPreloadSpeed() {
        long time = preloadTimeTotal.get();
        long bytes = preloadBytes.get();
        // If no preload time is recorded, the speed reports 0 even when bytes were counted.
        return time > 0 ? bytes / (double)time : 0;
    }
    
    /**
     * 计算对象池命中率
     */
    public double getPoolHitRate() {
        int hits = poolHits.get();
        // Example: 30 hits and 10 misses give 30 / 40 = 0.75, shown as 75.0%.
        int total = hits + poolMisses.get();
        return total > 0 ? hits / (double)total : 0;
    }
    
    /**
     * 计算平均首帧延迟 (ms)
     */
    public double getAverageFirstFrameDelay() {
        int count = firstFrameCount.get();
        return count > 0 ? firstFrameDelayTotal.get() / (double)count : 0;
    }
    
    /**
     * 计算平均缓冲时间 (ms)
     */
    public double getAverageBufferTime() {
        int count = bufferCount.get();
        return count > 0 ? bufferTimeTotal.get() / (double)count : 0;
    }
    
    /**
     * 重置所有统计数据
     */
    public void reset() {
        // Counters are cleared one at a time, not as a group, so a report built concurrently can
        // mix old and zeroed values.
        totalDecodeTime.set(0);
        decodeCount.set(0);
        cacheHits.set(0);
        
        preloadAttempts.set(0);
        preloadSuccesses.set(0);
        preloadTimeTotal.set(0);
        preloadBytes.set(0);
        
        cleanupCount.set(0);
        poolHits.set(0);
        poolMisses.set(0);
        
        firstFrameDelayTotal.set(0);
        firstFrameCount.set(0);
        bufferCount.set(0);
        bufferTimeTotal.set(0);
        
        hostRequestCounts.clear();

        PlayerLog.logInfo("优化监控统计数据已重置");
    }
    
    /**
     * 调度定期报告
     */
    public final void schedulePeriodicReport() {
        // The first report appears 60 seconds after construction, not immediately.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerLog.logDebug("优化效果统计:\n" + buildReport());
                // Reposts the same Runnable, so the report repeats every 60 seconds; nothing here
                // removes the callback.
                mainHandler.postDelayed(this, 60000);
            }
        }, 60000);
    }
}
