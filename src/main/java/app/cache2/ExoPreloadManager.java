/*
 * Downloads the start of videos into a 500 MB LRU disk cache on a three-thread pool. preload and
 * preloadAround queue PreloadTask runnables, keyed by URL in preloadTasks. Every access to that
 * map synchronizes on it. Each task removes its own entry when it ends, and cancelAll and
 * pausePreload cancel every entry and clear the map. isCached treats a URL as done when most of
 * its first 2 MB is present.
 */
package app.cache2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.storage3.CacheHelper;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import com.google.android.exoplayer2.util.Log;

/**
 * 预加载管理器
 * 支持取消预加载任务
 */
public class ExoPreloadManager {
    
    /**
     * Number of neighbours preloaded on each side of the current index.
     */
    private static final int PRELOAD_COUNT = 3;
    
    public static volatile ExoPreloadManager instance;
    public final Context appContext;
    public final Handler mainHandler;
    public final ExecutorService executor;
    public final com.google.android.exoplayer2.upstream.cache.Cache cache;
    public final DataSource.Factory httpFactory;
    public final DataSource.Factory cacheFactory;
    
    // 预加载任务映射 (URL -> 任务)
    public final LinkedHashMap<String, PreloadTask> preloadTasks = new LinkedHashMap<>();
    
    // 是否启用预加载
    public AtomicBoolean enabled = new AtomicBoolean(true);
    
    public static ExoPreloadManager getInstance(Context context) {
        // Double-checked locking on a volatile field; the context is used only when the instance
        // is first created.
        if (instance == null) {
            synchronized (ExoPreloadManager.class) {
                if (instance == null) {
                    instance = new ExoPreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    public ExoPreloadManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // At most three downloads run at once; further tasks wait in the executor's queue.
        this.executor = Executors.newFixedThreadPool(3);
        
        // 在应用缓存目录下使用 exo_preload 子目录
        File cacheDir = new File(CacheHelper.getCacheDir(appContext), "exo_preload");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        
        // 创建 SimpleCache
        this.cache = new SimpleCache(
            cacheDir,
            new LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024), // 500MB
            new com.google.android.exoplayer2.database.StandaloneDatabaseProvider(appContext)
        );
        
        // 创建 HTTP 数据源工厂
        this.httpFactory = buildHttpFactory();
        // Must run after httpFactory is assigned, because buildCacheFactory reads it as the
        // upstream.
        this.cacheFactory = buildCacheFactory();
    }
    
    /**
     * 构建 HTTP 数据源工厂
     */
    public final DataSource.Factory buildHttpFactory() {
        // 30-second connect and read timeouts; redirects between http and https are followed.
        com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true);
        
        return new DefaultDataSource.Factory(appContext, httpDataSourceFactory);
    }
    
    /**
     * 构建缓存数据源工厂
     */
    public final DataSource.Factory buildCacheFactory() {
        // A null write sink factory makes reads through this factory cache-only readers that never
        // write. FLAG_IGNORE_CACHE_ON_ERROR falls back to the network when reading the cache
        // fails. PreloadTask builds its own CacheDataSource instead.
        return new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(httpFactory)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
    
    /**
     * 预加载指定 URL
     * @param url 视频 URL
     * @param cacheKey 缓存 Key（可为 null）
     * @param position 预加载位置索引
     */
    public void preload(String url, String cacheKey, int position) {
        // Null or empty URLs, or a paused manager, add nothing.
        if (url == null || url.isEmpty() || !enabled.get()) return;
        
        if (isCached(url)) return;
        
        synchronized (preloadTasks) {
            // A URL already queued or downloading is skipped. Once its task finishes and removes
            // itself, the URL can be queued again unless isCached now reports it.
            if (preloadTasks.containsKey(url)) {
                return; // 已在预加载
            }
            
            PreloadTask task = new PreloadTask(url, cacheKey, position);
            preloadTasks.put(url, task);
            executor.execute(task);
            
            Log.d("ExoPreloadManager", "添加预加载任务: position=" + position + ", url=" + url);
        }
    }
    
    /**
     * 预加载相邻的 URL
     */
    public void preloadAround(String[] urls, String[] cacheKeys, int centerIndex) {
        if (urls == null || urls.length == 0) return;
        
        // Example: with 10 URLs and centerIndex 1, start is 0 and end is 4, giving indices 0, 2, 3
        // and 4. A centerIndex of 20 gives start 17 and end 9, so nothing is queued.
        int start = Math.max(0, centerIndex - PRELOAD_COUNT);
        int end = Math.min(urls.length - 1, centerIndex + PRELOAD_COUNT);
        
        for (int i = start; i <= end; i++) {
            if (i == centerIndex) continue;
            
            String url = urls[i];
            // cacheKeys may be null or shorter than urls; missing entries become null.
            String cacheKey = (cacheKeys != null && i < cacheKeys.length) ? cacheKeys[i] : null;
            if (url != null) {
                preload(url, cacheKey, i);
            }
        }
    }
    
    /**
     * 取消所有预加载任务
     */
    public void cancelAll() {
        synchronized (preloadTasks) {
            for (PreloadTask task : preloadTasks.values()) {
                // Cancelling sets the flag and stops a running writer; tasks still queued return
                // as soon as they run.
                task.cancel();
            }
            // A finishing task removes only an entry that still points to itself, so clearing here
            // does not let an old task remove a newer task for the same URL.
            preloadTasks.clear();
        }
    }
    
    /**
     * 暂停预加载
     */
    public void pausePreload() {
        // Disabling first makes later preload calls return before cancelAll empties the map.
        enabled.set(false);
        cancelAll();
        Log.d("ExoPreloadManager", "暂停预加载");
    }
    
    /**
     * 恢复预加载
     */
    public void resumePreload() {
        enabled.set(true);
        Log.d("ExoPreloadManager", "恢复预加载");
    }
    
    /**
     * 规范化 URL（当前原样返回）
     */
    public String normalizeUrl(String url) {
        return url;
    }
    
    /**
     * 检查是否已缓存
     */
    public boolean isCached(String url) {
        if (url == null) return false;
        // 前 2MB 中已缓存的字节数达到 80% 即视为已缓存
        long cachedBytes = cache.getCachedBytes(url, 0, 2 * 1024 * 1024); // 2MB
        // The threshold is 0.8 × 2097152 = 1677721.6, so at least 1677722 bytes of the first 2 MB
        // must be present.
        if (cachedBytes >= 2 * 1024 * 1024 * 0.8) {
            return true;
        }

        return false;
    }
    
    /**
     * 预加载任务
     */
    public class PreloadTask implements Runnable {
        public final String url;
        public final String cacheKey;
        public final int position;
        /**
         * Null until run creates it; cancel before then only sets the flag.
         */
        public com.google.android.exoplayer2.upstream.cache.CacheWriter downloader;
        public volatile boolean cancelled = false;
        
        public PreloadTask(String url, String cacheKey, int position) {
            this.url = url;
            this.cacheKey = cacheKey;
            this.position = position;
        }
        
        public void cancel() {
            cancelled = true;
            if (downloader != null) {
                downloader.cancel();
            }
        }
        
        @Override
        public void run() {
            // A task cancelled while still queued exits here; cancelAll has already removed its
            // map entry.
            if (cancelled) return;
            
            try {
                // 检查URL有效性
                if (url == null || url.isEmpty()) {
                    Log.w("ExoPreloadManager", "预加载跳过: URL为空, position=" + position);
                    return;
                }

                // m3u8 不限制长度（-1），其余只预加载前 2MB
                boolean isM3u8 = url.toLowerCase().contains(".m3u8");

                // 创建预加载任务
                DataSpec dataSpec = new DataSpec.Builder()
                    .setUri(Uri.parse(url))
                    .setLength(isM3u8 ? -1L : 2 * 1024 * 1024)
                    .build();

                downloader = new com.google.android.exoplayer2.upstream.cache.CacheWriter(
                    new com.google.android.exoplayer2.upstream.cache.CacheDataSource(cache, httpFactory.createDataSource()),
                    dataSpec,
                    null,
                    (requestLength, bytesDownloaded, percentDownloaded) -> {
                        if (cancelled) {
                            downloader.cancel();
                        }
                    }
                );

                // Blocks until the range is written; cancellation surfaces as an IOException
                // handled below.
                downloader.cache();

                if (!cancelled) {
                    Log.d("ExoPreloadManager", "预加载完成: position=" + position + ", url=" + url);
                }
            } catch (java.lang.NullPointerException npe) {
                // NullPointerException - 可能是缓存配置问题
                Log.w("ExoPreloadManager", "预加载NPE: position=" + position + ", 可能是缓存配置问题", npe);
            } catch (Exception e) {
                if (cancelled) {
                    Log.d("ExoPreloadManager", "预加载被取消: position=" + position);
                } else {
                    Log.e("ExoPreloadManager", "预加载失败: position=" + position, e);
                }
            } finally {
                // Runs on success, failure and cancellation, so the URL is freed for future
                // preload calls.
                synchronized (preloadTasks) {
                    if (preloadTasks.get(url) == this) {
                        preloadTasks.remove(url);
                    }
                }
            }
        }
    }
}
