/*
 * Counts requests reported through onRequest. It classes those under 32KB as small and those under
 * 128KB as enlargeable, and tallies the bytes that growing them to 128KB would add. It only counts
 * and logs; no request is changed here. Construction through getInstance starts a main-thread loop
 * every 10 seconds. The loop prunes urlTimestamps, logs stats at most about every 30 seconds, and
 * warns on a high small-request ratio or low connection reuse. The merge and connection counters
 * and the two URL maps are only read in this class.
 */
package app.cache2;

import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RequestOptimizer {
    public static RequestOptimizer instance;
    
    public final AtomicInteger totalRequests = new AtomicInteger(0);
    public final AtomicLong totalBytes = new AtomicLong(0);
    public final AtomicInteger smallRequests = new AtomicInteger(0);
    /**
     * Because 32KB is below 128KB, a small request that reaches the size check is counted both
     * here and in smallRequests.
     */
    public final AtomicInteger enlargedRequests = new AtomicInteger(0);
    public final ConcurrentHashMap<String, Long> urlTimestamps = new ConcurrentHashMap<>();
    /**
     * Starting at 0 makes the first periodic run log statistics at once, since now - 0 exceeds
     * 30000.
     */
    public long lastReportTime = 0;
    
    public final AtomicInteger mergedRequests = new AtomicInteger(0);
    public final AtomicInteger reusedConnections = new AtomicInteger(0);
    public final AtomicInteger createdConnections = new AtomicInteger(0);
    public final ConcurrentHashMap<String, AtomicInteger> urlCounts = new ConcurrentHashMap<>();
    
    /**
     * Accumulates the bytes added by enlargement, not bytes avoided; a 40000-byte request adds
     * 91072.
     */
    public final AtomicLong savedBytes = new AtomicLong(0);
    
    public final Handler mainHandler;
    
    public RequestOptimizer() {
        // Main looper handler, so the periodic tasks and their map pruning run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // The first periodic run is posted without delay, so it runs as soon as the main loop
        // reaches it.
        schedulePeriodic();
    }
    
    public static synchronized RequestOptimizer getInstance() {
        if (instance == null) {
            instance = new RequestOptimizer();
        }
        return instance;
    }
    
    /**
     * 记录并优化网络请求
     */
    public void onRequest(String url, long position, int size) {
        totalRequests.incrementAndGet();
        // The int size is widened into the long total, so summing many requests does not overflow
        // an int.
        totalBytes.addAndGet(size);
        
        // 在日志中输出小请求警告
        if (size < 32768) { // 小于32KB的请求
            smallRequests.incrementAndGet();
            PlayerLog.logWarn("检测到小请求 - URL: " + shortenUrl(url) + 
                    ", 大小: " + size + " bytes");
        }
        
        // 处理具体请求
        handleRequest(url, position, size);
    }
    
    /**
     * 处理单个请求
     */
    public final void handleRequest(String url, long position, int size) {
        if (shouldSkipUrl(url, position, size)) {
            recordUrlHit(url, position, size);
            return;
        }
        
        if (isEnlargeable(size)) {
            enlargeRequest(url, position, size);
        }
    }
    
    /**
     * 判断请求是否可以扩大
     */
    public final boolean isEnlargeable(int size) {
        // 131072 bytes is 128KB; a request of exactly 128KB is not enlargeable.
        return size < 131072;
    }
    
    /**
     * 放大请求
     */
    public final void enlargeRequest(String url, long position, int size) {
        // Callers pass only sizes below 131072, so this always yields 131072. Example: 40000
        // becomes 131072, adding 91072 to savedBytes.
        int optimizedSize = Math.max(size, 131072);
        enlargedRequests.incrementAndGet();
        savedBytes.addAndGet(optimizedSize - size);
        
        // Only logs the new size; the request itself is left unchanged.
        PlayerLog.logDebug("请求已扩大 - URL: " + shortenUrl(url) + 
                ", 原大小: " + size + ", 新大小: " + optimizedSize);
    }
    
    /**
     * 判断是否应该跳过此URL
     */
    public final boolean shouldSkipUrl(String url, long position, int size) {
        AtomicInteger count = urlCounts.get(url);
        if (count == null) return false;
        
        return false;
    }
    
    /**
     * 查找URL对应的记录
     */
    public final void recordUrlHit(String url, long position, int size) {
        urlCounts.get(url);
    }
    
    /**
     * 构建统计报告
     */
    public String buildReport() {
        int requests = totalRequests.get();
        long bytes = totalBytes.get();
        int smalls = smallRequests.get();
        int enlarged = enlargedRequests.get();
        int merged = mergedRequests.get();
        int created = createdConnections.get();
        int reused = reusedConnections.get();
        long saved = savedBytes.get();
        
        // 计算百分比
        float smallRatio = requests > 0 ? (float)smalls / requests : 0;
        float enlargedRatio = requests > 0 ? (float)enlarged / requests : 0;
        // Reuse over all connections: 3 created and 9 reused give 9 / 12, shown as 75.0%.
        float reuseRatio = (created + reused) > 0 ? (float)reused / (created + reused) : 0;
        
        // Integer division truncates, so 1.9MB of traffic shows as 1MB and 1500 saved bytes as
        // 1KB. The active-connection figure is the current size of urlTimestamps.
        return String.format(
            "网络请求优化统计:\n" +
            "- 总请求数: %d\n" +
            "- 总数据量: %dMB\n" +
            "- 小请求数: %d (%.1f%%)\n" +
            "- 已优化请求: %d (%.1f%%)\n" +
            "- 请求合并数: %d\n" +
            "- 连接创建数: %d\n" +
            "- 连接复用数: %d (%.1f%%)\n" +
            "- 活跃连接数: %d\n" +
            "- 优化节省: %dKB",
            requests,
            bytes / (1024 * 1024),
            smalls, smallRatio * 100,
            enlarged, enlargedRatio * 100,
            merged,
            created,
            reused, reuseRatio * 100,
            urlTimestamps.size(),
            saved / 1024
        );
    }
    
    /**
     * 打印统计信息
     */
    public final void logStats() {
        PlayerLog.logInfo(String.format(
            "网络请求优化统计 - 总请求: %d, 总字节: %dMB, " +
            "小请求: %d, 已优化: %d, 连接池: %d",
            totalRequests.get(),
            totalBytes.get() / (1024 * 1024),
            smallRequests.get(),
            enlargedRequests.get(),
            urlTimestamps.size()
        ));
    }
    
    /**
     * 缩短URL以便于日志显示
     */
    public final String shortenUrl(String url) {
        // URLs over 50 characters keep the first 30 and last 17 characters around "...", giving
        // exactly 50 characters.
        if (url.length() > 50) {
            return url.substring(0, 30) + "..." + 
                    url.substring(url.length() - 17);
        }
        return url;
    }
    
    /**
     * 调度周期性任务
     */
    public final void schedulePeriodic() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runPeriodicTasks();
                // Reposts itself, so the tasks repeat every 10 seconds with no stop path here.
                mainHandler.postDelayed(this, 10000);
            }
        });
    }
    
    /**
     * 执行周期性任务
     */
    public final void runPeriodicTasks() {
        long now = System.currentTimeMillis();
        
        removeExpiredEntries();
        
        // Checked only on each 10-second tick, so the actual gap between stats logs is about a
        // multiple of the tick that exceeds 30 seconds.
        if (now - lastReportTime > 30000) {
            logStats();
            lastReportTime = now;
        }
        
        logRatioWarnings();
    }
    
    /**
     * 移除过期条目
     */
    public final void removeExpiredEntries() {
        long now = System.currentTimeMillis();
        // Drops entries whose timestamp is more than 30 seconds old.
        urlTimestamps.entrySet().removeIf(entry -> 
                now - entry.getValue() > 30000);
    }
    
    /**
     * 记录比例警告
     */
    public final void logRatioWarnings() {
        int total = totalRequests.get();
        int smalls = smallRequests.get();
        
        if (total > 0) {
            float ratio = (float)smalls / total;
            // Counters are cumulative, so once the ratio passes 30% (for example 4 small of 10)
            // this warns on every tick until it falls.
            if (ratio > 0.3f) {
                PlayerLog.logWarn("小请求比例过高 - 比例: " + 
                        String.format("%.1f%%", ratio * 100) + 
                        ", 建议调整缓存策略");
            }
        }
        
        int created = createdConnections.get();
        int reused = reusedConnections.get();
        // Requiring created > 0 keeps the denominator positive. Example: 2 created and 1 reused
        // give 33.3%, which triggers the warning.
        if (created > 0) {
            float reuseRatio = (float)reused / (created + reused);
            if (reuseRatio < 0.5f) {
                PlayerLog.logWarn("连接复用率过低 - 复用率: " + 
                        String.format("%.1f%%", reuseRatio * 100) + 
                        ", 建议优化连接管理");
            }
        }
    }
}
