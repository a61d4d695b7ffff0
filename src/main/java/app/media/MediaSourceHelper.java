/*
 * Builds ExoPlayer media sources for a URL through one process-wide instance. createMediaSource
 * first drops the shared HTTP factory. It then picks a data source chain: plain for loopback proxy
 * URLs or when caching is off, cache-backed otherwise. Next it copies the caller's extra headers
 * onto the freshly built HTTP factory. Finally it chooses a DASH, HLS or progressive builder from
 * the URL's extension. The disk cache is created on first cached use and kept for the life of the
 * instance, while the HTTP factory field is replaced on each call.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.model.KeyValue;
import app.storage3.CacheHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceHelper {
    public final Context appContext;
    public final String appName;

    /**
     * Volatile so that the double-checked locking in getInstance only hands out a fully
     * constructed object.
     */
    public volatile static MediaSourceHelper instance;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static MediaSourceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaSourceHelper.class) {
                if (instance == null) {
                    instance = new MediaSourceHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilt for each createMediaSource call and then adjusted by applyHeaders; sources built
     * earlier keep the factory they were wired to.
     */
    public HttpDataSource.Factory httpDataSourceFactory;
    /**
     * Holds the Cache object itself, created once and reused by every cached source.
     */
    public com.google.android.exoplayer2.upstream.cache.Cache cacheDataSourceFactory;

    public final LoadErrorHandlingPolicy createLoadErrorPolicy() {
        return new DefaultLoadErrorHandlingPolicy() {
            @Override
            public int getMinimumLoadableRetryCount(int i) {
                // 统一使用3次重试
                return 3;
            }

            @Override
            public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo c_) {
                // 参数错误使用指数退避，最大8秒
                if (isNonRetryable(c_.exception)) {
                    // Doubles with c_.errorCount: 1 gives 1000, 3 gives 4000, and 4 or more is capped at
                    // 8000.
                    return Math.min(
                            1000L * (1 << (c_.errorCount - 1)),
                            8000L
                    );
                }
                // 其他异常使用默认策略
                return super.getRetryDelayMsFor(c_);
            }

            @Override
            public LoadErrorHandlingPolicy.FallbackSelection getFallbackSelectionFor(LoadErrorHandlingPolicy.FallbackOptions a_,
                                         LoadErrorHandlingPolicy.LoadErrorInfo c_) {
                // 参数错误直接返回null
                if (isNonRetryable(c_.exception)) {
                    return null;
                }
                return super.getFallbackSelectionFor(a_, c_);
            }

            // Walks the whole cause chain, so an IllegalArgumentException wrapped inside, for
            // example, an IOException still counts.
            public final boolean isNonRetryable(Exception e) {
                if (e instanceof IllegalArgumentException) {
                    return true;
                }
                Throwable cause = e.getCause();
                while (cause != null) {
                    if (cause instanceof IllegalArgumentException) {
                        return true;
                    }
                    cause = cause.getCause();
                }
                return false;
            }
        };
    }

    public final DataSource.Factory createCacheDataSourceFactory(KeyValue headers) {
        // The cache is built once and shared by later calls.
        if (cacheDataSourceFactory == null) {
            // SimpleCache locks its directory for one instance per process, so building it only
            // once also avoids a second instance on the same folder failing.
            cacheDataSourceFactory = createCache(headers);
        }
        // A new CacheDataSource factory each call, wired to the shared cache and to a
        // DefaultDataSource over the current HTTP factory; FLAG_IGNORE_CACHE_ON_ERROR lets a read
        // that hits a cache error continue from the network, bypassing the cache.
        return new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory()
                .setCache(cacheDataSourceFactory)
                .setUpstreamDataSourceFactory(createDefaultDataSourceFactory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public final DataSource.Factory createDefaultDataSourceFactory() {
        // DefaultDataSource serves file, asset and content URIs itself and hands http(s) to the
        // HTTP factory, which this call creates if the field is null.
        return new DefaultDataSource.Factory(
                appContext,
                getHttpDataSourceFactory());
    }

    /**
     * Built once per media source and shared by its data sources, so header changes mutate this
     * instance.
     */
    public final DataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            // Thirty-second connect and read timeouts; cross-protocol redirects let an http URL
            // redirect to https and the reverse.
            httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(appName)
                    .setConnectTimeoutMs(30_000)
                    .setReadTimeoutMs(30_000)
                    .setAllowCrossProtocolRedirects(true)
                    .setDefaultRequestProperties(defaultRequestProperties());
        }
        return httpDataSourceFactory;
    }

    private static Map<String, String> defaultRequestProperties() {
        // Returns a fresh mutable map per call, so applyHeaders can merge into it without altering
        // the defaults for later sources; Accept-Encoding identity asks servers not to compress
        // the body.
        return new HashMap<String, String>() {
            {
                put("Connection", "keep-alive");
                put("Accept-Encoding", "identity");
                put("Accept", "*/*");
                put("Cache-Control", "no-store");
                put("Pragma", "no-cache");
            }
        };
    }

    /**
     * 创建MediaSource
     *
     * @param url          视频地址, 可以是HTTP(s)地址或本地地址
     * @param extraHeaders HTTP请求头
     * @param cacheEnabled 是否开启缓存
     */
    public MediaSource createMediaSource(String url, KeyValue headers, Map extraHeaders, boolean cacheEnabled) {
        Uri uri = Uri.parse(url);
        int contentType = inferContentType(url);

        DataSource.Factory dataSourceFactory;

        // Each source gets its own HTTP factory, so its headers do not reach other sources.
        httpDataSourceFactory = null;

        // Loopback URLs skip the cache even when cacheEnabled is true, so data from a local proxy
        // is always read uncached.
        if (isProxyUrl(url)) {
            dataSourceFactory = createDefaultDataSourceFactory();
            Log.d("ExoMediaSourceHelper", "使用预加载代理URL: " + url);
        } else if (cacheEnabled) {
            dataSourceFactory = createCacheDataSourceFactory(headers);
        } else {
            dataSourceFactory = createDefaultDataSourceFactory();
        }

        // Every branch above created a fresh HTTP factory for this source, so extra headers land
        // on it only.
        if (httpDataSourceFactory != null) {
            applyHeaders(extraHeaders);
        }

        // DASH (0) and HLS (2) have their own builders; 4 takes the default one.
        switch (contentType) {
            case 0: // DASH
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));

            case 2: // HLS
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                        .setAllowChunklessPreparation(true)
                        .setUseSessionKeys(true)
                        .setLoadErrorHandlingPolicy(createLoadErrorPolicy())
                        .createMediaSource(MediaItem.fromUri(uri));

            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
        }
    }

    // 0: DASH, 2: HLS, 4: 其他
    public final int inferContentType(String url) {
        // Substring matches on the lowercased URL, so a query string counts too and .mpd is tested
        // before .m3u8: a path like /a.M3U8?t=1 gives 2, /v.mp4 gives 4.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains(".mpd")) {
            return 0;
        } else if (lowerUrl.contains(".m3u8")) {
            return 2;
        }
        return 4;
    }

    /**
     * 判断是否是代理URL
     */
    public final boolean isProxyUrl(String url) {
        return url != null && (url.startsWith("http://127.0.0.1:") || url.startsWith("http://localhost:"));
    }

    /**
     * 创建缓存
     */
    public final com.google.android.exoplayer2.upstream.cache.Cache createCache(KeyValue headers) {
        // Size and location come from CacheHelper; the LRU evictor drops least recently used
        // content once the cache exceeds that size.
        long cacheSize  = CacheHelper.computeCacheSize(appContext);
        File cacheDir   = new File(CacheHelper.getCacheDir(appContext));

        return new com.google.android.exoplayer2.upstream.cache.SimpleCache(
                cacheDir,
                new LeastRecentlyUsedCacheEvictor(cacheSize),
                new com.google.android.exoplayer2.database.StandaloneDatabaseProvider(appContext));
    }

    public final void applyHeaders(Map headers) {
        if (headers != null && headers.size() > 0) {
            // The key match is exact, so a lower-case "user-agent" is not removed and is sent as
            // an ordinary request property; remove also deletes the entry from the caller's own
            // map.
            if (headers.containsKey("User-Agent")) {
                final String userAgent = (String) headers.remove("User-Agent");
                if (!TextUtils.isEmpty(userAgent)) {
                    try {
                        // The agent is written into the factory's private userAgent field by
                        // reflection; if that fails the exception is ignored and appName remains
                        // the agent.
                        Field f = httpDataSourceFactory.getClass().getDeclaredField("userAgent");
                        f.setAccessible(true);
                        f.set(httpDataSourceFactory, userAgent);
                    } catch (Exception ignored) {
                    }
                }
            }
            Map<String, String> properties = defaultRequestProperties();
            properties.putAll(headers);
            httpDataSourceFactory.setDefaultRequestProperties(properties);
        }
    }

    public MediaSourceHelper(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        // appName becomes the default User-Agent, built from the app's label by Util.getUserAgent.
        appName = Util.getUserAgent(appContext,
                appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString());
    }
}
