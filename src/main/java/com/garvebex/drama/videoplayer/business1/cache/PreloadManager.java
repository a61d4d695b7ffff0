/*
 * Preloads videos through BookCacheHelper on a cached thread pool, in three ways. preloadBatch
 * loads the start index and then neighbours forward and backward, capped at count in total.
 * preloadNext preloads the next URL and, once per URL, a first-screen pass. A per-URL set ensures
 * that first-screen pass is queued only once. isNetworkSuitable gates batch and next-video work,
 * while checkNetworkCondition only logs the current network and is rate-limited to once every 5
 * seconds. Two concurrent maps, the first-screen set and per-URL playback metrics fed by
 * recordEvent, are cleared wholesale by trimCaches when they grow past fixed sizes.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.PlayerLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {

    public static PreloadManager instance;
    public final Context appContext;
    /**
     * A cached pool creates threads on demand with no queue limit, so every submitted preload can
     * run concurrently with the others.
     */
    public final ExecutorService executor;
    public final BookCacheHelper videoCache;
    /**
     * Used as a set of URLs whose first-screen task has been queued; the value is always true.
     */
    public final ConcurrentHashMap<String, Boolean> firstScreenDone = new ConcurrentHashMap<>();
    /**
     * Time of the last accepted network check; 0 lets the first call through.
     */
    public long lastNetworkCheck = 0;
    /**
     * One PlaybackMetrics per URL, created on that URL's first recordEvent.
     */
    public final ConcurrentHashMap<String, PlaybackMetrics> playbackStats = new ConcurrentHashMap<>();

    /**
     * 构造函数 初始化上下文、线程池和缓存工具类
     */
    public PreloadManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.executor = Executors.newCachedThreadPool();
        this.videoCache = BookCacheHelper.getInstance(context);
    }

    /**
     * 获取预加载管理器实例 使用线程安全的单例模式
     * @param context 上下文
     * @return 预加载管理器实例
     */
    public static synchronized PreloadManager getInstance(Context context) {
        // Later calls ignore their context; a null context on the first call throws
        // NullPointerException in the constructor.
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    /**
     * 检查网络状况并记录，5秒内最多检查一次
     */
    public void checkNetworkCondition() {
        long now = System.currentTimeMillis();
        // Example: after a check at t=0, a call at t=3000 returns here and one at t=5000 proceeds.
        if (now - lastNetworkCheck < 5000) {
            return;
        }
        // Updated before the query, so a call that then throws still counts toward the 5-second
        // limit.
        lastNetworkCheck = now;

        try {
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return;

            boolean hasNetwork = false;
            boolean isWifi = false;
            // Transports other than WiFi and cellular, such as Ethernet, keep "UNKNOWN" with
            // isWifi false, so they are logged with the mobile-network suffix.
            String networkType = "UNKNOWN";

            android.net.Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // Any non-null capabilities object counts as connected, whatever its
                    // transport.
                    hasNetwork = true;
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        isWifi = true;
                        networkType = "WIFI";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        isWifi = false;
                        networkType = "MOBILE";
                    }
                }
            }

            if (hasNetwork) {
                PlayerLog.logInfo("网络状况: " + networkType + (isWifi ? " (WiFi)" : " (移动网络)"));

                // 根据网络类型记录调试日志
                adjustStrategy(isWifi, networkType);
            }
        } catch (SecurityException e) {
            PlayerLog.logError("网络自适应调整失败，权限不足: " + e.getMessage());
        } catch (Exception e) {
            PlayerLog.logError("网络自适应调整失败: " + e.getMessage());
        }
    }

    /**
     * 根据网络状况优化策略
     * <p>目前仅按网络类型记录调试日志</p>
     */
    public final void adjustStrategy(boolean isWifi, String networkType) {
        String strategy = isWifi ? "WiFi环境" : "移动网络环境";
        PlayerLog.logDebug("根据网络调整策略: " + networkType + " (" + strategy + ")");
    }

    /**
     * 分批预加载集合中的下一批视频
     * @param urls 视频地址集合
     * @param startPosition 起始位置
     * @param count 预加载数量
     */
    public void preloadBatch(String[] urls, int startPosition, int count) {
        // startPosition and count are not checked here; doBatchPreload bounds-checks each index
        // before using it.
        if (urls == null || urls.length == 0) return;

        PlayerLog.logInfo("批量预加载: startPosition=" + startPosition + ", count=" + count);
        // Returns immediately; the network check and all preload calls happen on a pool thread.
        executor.submit(() -> doBatchPreload(startPosition, urls, count));
    }

    /**
     * 清理预加载缓存和统计信息
     * 清理播放统计和首屏预加载缓存
     */
    public void trimCaches() {
        // Maps are cleared entirely rather than pruned: the 51st metrics entry drops all metrics.
        // Past 100 URLs, clearing lets those URLs get a first-screen task again.
        if (playbackStats.size() > 50) {
            playbackStats.clear();
        }
        if (firstScreenDone.size() > 100) {
            firstScreenDone.clear();
        }
    }

    /**
     * Returns true only for an active network with a WiFi, cellular or Ethernet transport; no
     * network or any other transport gives false.
     */
    public final boolean isNetworkSuitable() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;

            Network network = cm.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) return false;

            // WiFi、移动网络和以太网适合预加载
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                   capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                   capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        } catch (SecurityException e) {
            PlayerLog.logError("检查网络适合性失败，权限不足: " + e.getMessage());
            // 权限不足时，默认允许预加载
            return true;
        } catch (Exception e) {
            PlayerLog.logError("检查网络适合性失败: " + e.getMessage());
            // Any non-permission failure blocks preloading, unlike the SecurityException path
            // above.
            return false;
        }
    }

    /**
     * 实际执行批量预加载任务 双向加载：先向后再向前，总数不超过预加载数量
     * @param startPosition 起始位置
     * @param urls 视频地址集合
     * @param count 预加载数量
     */
    public final void doBatchPreload(int startPosition, String[] urls, int count) {
        try {

            if (!isNetworkSuitable()) {
                PlayerLog.logWarn("网络状况不适合批量预加载");
                return;
            }

            // Counts preload calls issued, including the start item, and caps the total at count.
            int cached = 0;

            // 预加载当前视频
            if (startPosition >= 0 && startPosition < urls.length && urls[startPosition] != null) {
                videoCache.preload(urls[startPosition], startPosition);
                cached++;
            }

            // 向后预加载
            for (int i = 1; i <= count && cached < count; i++) {
                int nextIndex = startPosition + i;
                // Null or empty entries are skipped but still use up one of the count steps.
                if (nextIndex < urls.length && urls[nextIndex] != null && !urls[nextIndex].isEmpty()) {
                    videoCache.preload(urls[nextIndex], nextIndex);
                    cached++;
                }
            }

            // 向前预加载
            for (int i = 1; i <= count && cached < count; i++) {
                int prevIndex = startPosition - i;
                // A negative startPosition makes every prevIndex negative, so nothing loads
                // backward.
                if (prevIndex >= 0 && urls[prevIndex] != null && !urls[prevIndex].isEmpty()) {
                    videoCache.preload(urls[prevIndex], prevIndex);
                    cached++;
                }
            }

            PlayerLog.logInfo("批量预加载完成: 共预加载 " + cached + " 个视频");
        } catch (Exception e) {
            PlayerLog.logError("批量预加载失败: " + e.getMessage());
        }
    }

    /**
     * 执行首屏优化预加载 提高首屏播放体验
     * @param url 视频地址
     * @param index 视频索引
     */
    public final void doFirstScreenOptimize(String url, int index) {
        try {

            // run is called directly, so the preload happens synchronously on the calling pool
            // thread.
            PreloadTask preloadTask = new PreloadTask(url, index, videoCache);
            preloadTask.run();

        } catch (Exception e) {
            PlayerLog.logError("首屏优化失败: " + e.getMessage());
        }
    }

    /**
     * 准备下一个视频
     *
     * @param url   视频URL
     * @param index 视频索引
     */
    public final void prepareNextVideo(String url, int index) {
        try {
            // On an unsuitable network both the cache preload and the first-screen step are
            // skipped without logging.
            if (isNetworkSuitable()) {
                // 首先确保视频被缓存
                videoCache.preload(url, index);

                // 然后进行首屏优化
                preloadFirstScreen(url, index);
            }
        } catch (Exception e) {
            PlayerLog.logError("准备下一个视频失败: " + e.getMessage());
        }
    }

    /**
     * 预加载首屏优化 提高首屏播放体验
     * @param url 视频地址
     * @param index 视频索引
     */
    public void preloadFirstScreen(String url, int index) {
        // The URL is marked before the task is submitted, so it is skipped afterwards even if that
        // task fails, until trimCaches clears the set.
        if (firstScreenDone.containsKey(url)) return;

        PlayerLog.logInfo("开始首屏优化: " + index);
        firstScreenDone.put(url, true);
        executor.submit(() -> doFirstScreenOptimize(url, index));
    }

    /**
     * 预加载下一个视频 当有下一个视频且不等于当前视频时进行预加载
     * @param url 当前视频地址
     * @param nextUrl 下一个视频地址
     * @param nextIndex 下一个视频索引
     */
    public void preloadNext(String url, String nextUrl, int nextIndex) {
        // A null nextUrl or one equal to url does nothing; url is used only for this comparison.
        if (nextUrl != null && !nextUrl.equals(url)) {
            PlayerLog.logInfo("准备下一个视频预加载: " + nextIndex);
            // prepareNextVideo preloads nextUrl and then may queue a first-screen task that
            // preloads the same URL again.
            executor.submit(() -> prepareNextVideo(nextUrl, nextIndex));
        }
    }

    /**
     * 记录播放事件 用于播放质量统计
     * @param url 视频地址
     * @param event 播放事件
     * @param timestamp 事件时间戳
     */
    public void recordEvent(String url, PlaybackEvent event, long timestamp) {
        // computeIfAbsent creates the entry atomically; the fields below are then updated without
        // further locking.
        PlaybackMetrics stats = playbackStats.computeIfAbsent(url, k -> new PlaybackMetrics());

        switch (event) {
            case START_LOADING:
                stats.loadStartTime = timestamp;
                break;
            case FIRST_FRAME:
                // A loadStartTime of 0 means no START_LOADING was seen; e.g. start 1000 and first
                // frame 1350 give 350 ms, and a repeated FIRST_FRAME overwrites it.
                if (stats.loadStartTime > 0) {
                    stats.firstFrameLatency = timestamp - stats.loadStartTime;
                    PlayerLog.logDebug("首帧延迟: " + stats.firstFrameLatency + "ms");
                }
                break;
            case BUFFERING_START:
                // Counted on every start event, whether or not a matching end arrives.
                stats.bufferCount++;
                stats.bufferStartTime = timestamp;
                break;
            case BUFFERING_END:
                if (stats.bufferStartTime > 0) {
                    // Adds the time since the latest BUFFERING_START, e.g. start 2000 and end 2600
                    // add 600 ms.
                    stats.bufferingTotal += (timestamp - stats.bufferStartTime);
                }
                break;
            case PLAYBACK_ERROR:
                stats.errorCount++;
                break;
        }
    }

    /**
     * 播放事件枚举，用于记录播放过程中的各种事件
     */
    public enum PlaybackEvent {
        /** 开始加载 */
        START_LOADING,
        FIRST_FRAME,    // 首帧出现
        BUFFERING_START, // 开始缓冲
        BUFFERING_END,   // 结束缓冲
        PLAYBACK_ERROR;  // 播放错误
    }

    /**
     * 预加载任务类，负责实际执行预加载操作
     */
    public static class PreloadTask {

        public final String url;
        public final int index;
        public final BookCacheHelper videoCache;

        /**
         * 构造函数
         * @param url 视频地址
         * @param index 视频索引
         * @param videoCache 缓存工具类
         */
        public PreloadTask(String url, int index, BookCacheHelper videoCache) {
            this.url = url;
            this.index = index;
            this.videoCache = videoCache;
        }

        /**
         * 执行预加载任务
         */
        public void run() {
            PlayerLog.logDebug("执行首屏预加载: " + index);
            // Delegates directly to BookCacheHelper.preload with the stored URL and index.
            videoCache.preload(url, index);
        }
    }

    /**
     * 播放统计数据类，用于收集和分析播放质量
     */
    public static class PlaybackMetrics {
        /** 加载开始时间戳 */
        public long loadStartTime = 0;
        /** 首帧延迟时间(毫秒) */
        public long firstFrameLatency = 0;
        /** 缓冲次数 */
        public int bufferCount = 0;
        /** 总缓冲时间(毫秒) */
        public long bufferingTotal = 0;
        /** 缓冲开始时间戳 */
        public long bufferStartTime = 0;
        /** 错误次数 */
        public int errorCount = 0;

        /**
         * 将统计数据转换为字符串表示
         * @return 格式化的统计信息字符串
         */
        @Override
        public String toString() {
            // Only the derived counts and durations are printed; the two start timestamps are left
            // out.
            return String.format("首帧延迟: %dms, 缓冲次数: %d, 总缓冲时间: %dms, 错误次数: %d",
                    firstFrameLatency, bufferCount, bufferingTotal, errorCount);
        }
    }
}
