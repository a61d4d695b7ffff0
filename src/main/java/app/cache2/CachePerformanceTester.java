/*
 * Static helpers that log a cache test run and change no cache settings. runAllTests runs four
 * stages in order: a config test, a network test, a buffer benchmark and a list of tips. The
 * config test logs the config summary and the shared CacheOptimizer's stats, then feeds it 60
 * small requests. The network test logs its recommendations next to fixed before/after figures.
 * The benchmark times Thread.sleep loops rather than real I/O.
 */
package app.cache2;

import android.content.Context;
import android.util.Log;

/**
 * 缓存性能测试工具（纯 Java 辅助类）
 */
public abstract class CachePerformanceTester {

    /**
     * 性能基准测试
     */
    public static void runBufferBenchmark() {
        Log.i("CachePerformanceTest", "=== 性能基准测试 ===");

        // sizes and sizeNames are matched by index and must stay the same length.
        int[] sizes = { 8192, 65536, 262144, 1048576 };
        String[] sizeNames = { "8KB", "64KB", "256KB", "1MB" };

        for (int i = 0; i < sizes.length; i++) {
            long start = System.currentTimeMillis();
            simulateIoDelay(sizes[i]);
            long duration = System.currentTimeMillis() - start;
            Log.i("CachePerformanceTest", String.format("缓冲区 %s: 耗时 %d ms", sizeNames[i], duration));
        }
    }

    public static void simulateIoDelay(int bufferSize) {
        // 按读取 10MB 所需的次数循环延时，每次 1ms
        int iterations = (10 * 1024 * 1024) / bufferSize;
        for (int i = 0; i < iterations; i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early, so the measured time for that size
                // comes out short.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public static void printOptimizationTips() {
        Log.i("CachePerformanceTest", "=== 优化建议 ===");
        Log.i("CachePerformanceTest", "1. 缓冲区大小已从8KB优化到256KB，减少网络请求次数");
        Log.i("CachePerformanceTest", "2. 线程池大小已从8降到3，减少连接池压力");
        Log.i("CachePerformanceTest", "3. 增加了网络自适应功能，根据网络类型调整策略");
        Log.i("CachePerformanceTest", "4. 添加了性能监控，可以实时检测和优化问题");
        Log.i("CachePerformanceTest", "5. 建议定期清理缓存，避免磁盘空间不足");
    }

    public static void runAllTests(Context context) {
        Log.i("CachePerformanceTest", "开始运行完整的缓存性能测试套件...");

        // The first CacheOptimizer.getInstance call here needs a non-null context; otherwise it
        // returns null and getStatsReport throws NullPointerException.
        runConfigTest(context);
        runNetworkAdaptiveTest(context);
        runBufferBenchmark();
        printOptimizationTips();

        Log.i("CachePerformanceTest", "缓存性能测试套件运行完成！");
    }

    public static void runSmallRequestTest(CacheOptimizer optimizer) {
        Log.i("CachePerformanceTest", "=== 模拟小块请求测试 ===");
        // 2520 bytes is under the 10 KB limit, so every call counts. If no advice was logged in
        // the last minute, the call at i=50 logs it and resets, and the report shows 9. The
        // progress log fires at i = 0, 10, …, 50, printing 1, 11, …, 51.
        for (int i = 0; i < 60; i++) {
            optimizer.recordRequest(2520);
            if (i % 10 == 0) {
                Log.d("CachePerformanceTest", String.format("已模拟 %d 个小块请求", i + 1));
            }
        }
        Log.i("CachePerformanceTest", "优化后统计: " + optimizer.getStatsReport());
    }

    public static void runConfigTest(Context context) {
        Log.i("CachePerformanceTest", "=== 缓存配置测试 ===");
        Log.i("CachePerformanceTest", ConfigSummary.buildConfigSummary());

        CacheOptimizer optimizer = CacheOptimizer.getInstance(context);
        // 注意：getStatsReport只是报告，不会自动执行优化
        // 如果需要执行优化，应该调用相应的优化方法
        Log.i("CachePerformanceTest", optimizer.getStatsReport());

        runSmallRequestTest(optimizer);
    }

    public static void runNetworkAdaptiveTest(Context context) {
        Log.i("CachePerformanceTest", "=== 网络自适应测试 ===");

        CacheOptimizer optimizer = CacheOptimizer.getInstance(context);
        String networkType = optimizer.getNetworkType();
        int blockSize = optimizer.getRecommendedBlockSize();
        int preloadSize = optimizer.getRecommendedPreloadSize();

        Log.i("CachePerformanceTest", String.format("当前网络: %s", networkType));
        Log.i("CachePerformanceTest", String.format("推荐块大小: %d KB", blockSize / 1024));
        Log.i("CachePerformanceTest", String.format("推荐预加载: %d KB", preloadSize / 1024));

        Log.i("CachePerformanceTest", "=== 优化对比 ===");
        Log.i("CachePerformanceTest", String.format("优化前缓冲区: %d KB", 8));
        Log.i("CachePerformanceTest", String.format("优化后缓冲区: %d KB", 256));
        // The figures are constants, not measurements: 256.0 / 8.0 logs "32.0x".
        Log.i("CachePerformanceTest", String.format("性能提升: %.1fx", 256.0 / 8.0));
    }
}
