/*
 * Collects five monitoring singletons once at construction and, after startMonitoring, logs a
 * configuration summary and then a combined status report built from each of them. Reporting runs
 * as a self-reposting Runnable on the main-thread Handler. The Runnable checks every 10 seconds
 * and prints a report once at least 60 seconds have passed since the last one. The started flag
 * and lastReportTime are the shared state between startMonitoring and that loop. A component whose
 * lookup failed stays null and its section is left out of the report.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;
import app.cache2.AvSyncMonitor;
import app.cache2.ConfigSummary;
import app.cache2.PlaybackStats;
import app.cache2.RequestOptimizer;

/**
 * 性能监控
 * 聚合显示音视频同步，缓冲管理，网络优化，内存管理和解密优化关键指标
 * 提供性能诊断和问题定位
 *
 */
public class PerformanceMonitor {
    // 单例模式
    public static PerformanceMonitor instance;

    // 组件引用
    public AvSyncMonitor audioSyncMonitor;
    public CacheStatsMonitor bufferMonitor;
    public RequestOptimizer networkMonitor;
    public MemoryManager memoryMonitor;
    /**
     * Holds the PlaybackStats instance; formatDecryptStats reads its rates and averages, so a null
     * here yields the fallback text.
     */
    public PlaybackStats decryptMonitor;

    // 上下文
    public final Context appContext;

    // 处理器
    public final Handler mainHandler;

    // 状态
    public boolean started = false;
    /**
     * Starts at 0, so the first check after startMonitoring always passes the 60000 ms test and a
     * report prints at once.
     */
    public long lastReportTime = 0;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PerformanceMonitor(Context context) {
        // The singleton lives as long as the process, so holding the application context keeps it
        // from pinning whatever Activity or Service the caller passed.
        this.appContext = context.getApplicationContext();
        // Binding to the main looper means the report Runnable, and its reads and writes of
        // started and lastReportTime, always run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 初始化组件
        initComponents();
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 性能监控实例
     */
    public static synchronized PerformanceMonitor getInstance(Context context) {
        // A null context on the first call leaves instance null and returns null; once created,
        // later calls ignore their context argument.
        if (instance == null && context != null) {
            instance = new PerformanceMonitor(context);
        }
        return instance;
    }

    /**
     * 初始化组件
     */
    public final void initComponents() {
        // If one getInstance call throws, the fields after it stay null; printPerformanceReport
        // null-checks each one.
        try {
            audioSyncMonitor = AvSyncMonitor.getInstance();
            bufferMonitor = CacheStatsMonitor.获取实例();
            networkMonitor = RequestOptimizer.getInstance();
            memoryMonitor = MemoryManager.getInstance(appContext);
            decryptMonitor = PlaybackStats.getInstance(appContext);

            PlayerLog.logInfo("优化监控组件初始化完成");
        } catch (Exception e) {
            PlayerLog.logError("优化监控组件初始化失败: " + e.getMessage());
        }
    }

    /**
     * 开始监控
     */
    public void startMonitoring() {
        // Prevents a second call from posting another self-repeating Runnable alongside the first.
        if (started) return;

        started = true;
        PlayerLog.logInfo("启动优化监控面板");

        // 打印配置信息
        printConfig();

        // 定期输出报告
        scheduleReport();
    }

    /**
     * 调度性能报告
     */
    public final void scheduleReport() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once started is false the Runnable returns without reposting, which ends the
                // loop.
                if (!started) return;

                // 每分钟输出一次性能报告
                long now = System.currentTimeMillis();
                // Checks come about 10 s apart, so with a report at t=0 the checks at 10 s to 50 s
                // skip and the one near 60 s prints; Handler delays can push this slightly past 60
                // s.
                if (now - lastReportTime >= 60000) {
                    printPerformanceReport();
                    lastReportTime = now;
                }

                // 10秒后再次检查
                mainHandler.postDelayed(this, 10000);
            }
        });
    }

    /**
     * 打印优化配置
     */
    public final void printConfig() {
        PlayerLog.logInfo("=== 优化配置信息 ===");
        PlayerLog.logInfo(ConfigSummary.buildConfigSummary());
        PlayerLog.logInfo("==================");
    }

    /**
     * 打印性能报告
     */
    public void printPerformanceReport() {
        PlayerLog.logInfo("=== 优化性能报告 ===");

        // An exception in any section skips the sections after it, but the closing separator below
        // is still logged.
        try {
            // 音视频同步状态
            if (audioSyncMonitor != null) {
                PlayerLog.logInfo("音视频同步:");
                PlayerLog.logInfo(audioSyncMonitor.getStatusReport());
            }

            // 缓冲区状态
            if (bufferMonitor != null) {
                PlayerLog.logInfo("缓冲区状态:");
                PlayerLog.logInfo(bufferMonitor.获取状态摘要());
            }

            // 网络优化状态
            if (networkMonitor != null) {
                PlayerLog.logInfo("网络优化:");
                PlayerLog.logInfo(networkMonitor.buildReport());
            }

            // 内存管理状态
            if (memoryMonitor != null) {
                PlayerLog.logInfo("内存管理:");
                PlayerLog.logInfo(memoryMonitor.getMemoryStats());
            }

            // 解密优化状态
            if (decryptMonitor != null) {
                PlayerLog.logInfo("优化统计:");
                PlayerLog.logInfo(formatDecryptStats());
            }
        } catch (Exception e) {
            PlayerLog.logError("生成性能报告失败: " + e.getMessage());
        }

        PlayerLog.logInfo("==================");
    }

    /**
     * 格式化解密统计
     *
     * @return 解密统计字符串
     */
    public final String formatDecryptStats() {
        if (decryptMonitor == null) return "优化监控不可用";

        // The rates are treated as fractions and scaled to percent, e.g. 0.853 prints as "85.3%";
        // speed and times print unscaled, and %% emits a literal percent sign.
        return String.format(
                "解密优化: 原地解密率 %.1f%%\n" +
                "预加载优化: 成功率 %.1f%%, 平均速度 %.1fKB/s\n" +
                "对象池优化: 命中率 %.1f%%\n" +
                "首帧延迟: 平均 %.1fms, 缓冲时间: %.1fms",
                decryptMonitor.getMemoryHitRate() * 100,
                decryptMonitor.getPreloadSuccessRate() * 100,
                decryptMonitor.getPreloadSpeed(),
                decryptMonitor.getPoolHitRate() * 100,
                decryptMonitor.getAverageFirstFrameDelay(),
                decryptMonitor.getAverageBufferTime()
        );
    }
}
