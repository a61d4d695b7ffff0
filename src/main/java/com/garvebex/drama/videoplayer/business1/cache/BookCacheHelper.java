package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.PlayerLog;
import app.media.MediaSourceHelper;

/**
 * Fetches the start of the next episodes into the player's cache (MediaSourceHelper's), one
 * at a time, so that they start without waiting. The player reads the cache by URL, so the URL to
 * play stays the URL given. The memory monitors cancel the queued work when memory runs short.
 */
public class BookCacheHelper {
    /** Bytes fetched ahead for each episode. */
    public static final int PRELOAD_LENGTH = 512 * 1024;

    public static volatile BookCacheHelper instance;

    public final Context appContext;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Queued or running work by URL; a URL leaves it when its work ends. */
    public final Map<String, PreloadTask> tasks = new LinkedHashMap<>();

    public BookCacheHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static BookCacheHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BookCacheHelper.class) {
                if (instance == null) {
                    instance = new BookCacheHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Queues the start of url (episode index) unless it is queued already.
     */
    public void preload(String url, int index) {
        if (url == null || url.isEmpty()) {
            return;
        }
        synchronized (tasks) {
            if (tasks.containsKey(url)) {
                return;
            }
            PreloadTask task = new PreloadTask(url, index);
            tasks.put(url, task);
            executor.execute(task);
        }
    }

    /**
     * The URL to give the player. Fetching ahead for it stops: the player loads it now.
     */
    public String getPlayUrl(String url) {
        synchronized (tasks) {
            PreloadTask task = tasks.remove(url);
            if (task != null) {
                task.cancel();
            }
        }
        return url;
    }

    /** Memory warning: drops the queued work. */
    public void cleanup() {
        cancelAll();
    }

    /** Memory critical: drops all work, the running one too. */
    public void urgentCleanup() {
        cancelAll();
    }

    public void clear() {
        cancelAll();
    }

    public void release() {
        cancelAll();
    }

    public final void cancelAll() {
        synchronized (tasks) {
            for (PreloadTask task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
        }
    }

    public class PreloadTask implements Runnable {
        public final String url;
        public final int index;
        public volatile boolean cancelled;
        public volatile CacheWriter writer;

        public PreloadTask(String url, int index) {
            this.url = url;
            this.index = index;
        }

        public void cancel() {
            cancelled = true;
            CacheWriter current = writer;
            if (current != null) {
                current.cancel();
            }
        }

        @Override
        public void run() {
            try {
                if (cancelled) {
                    return;
                }
                CacheDataSource dataSource = (CacheDataSource) MediaSourceHelper.getInstance(appContext)
                        .createCacheDataSourceFactory(null).createDataSource();
                DataSpec dataSpec = new DataSpec.Builder()
                        .setUri(Uri.parse(url))
                        .setLength(PRELOAD_LENGTH)
                        .build();
                writer = new CacheWriter(dataSource, dataSpec, null, null);
                // A cancel between the check above and here still stops the writer.
                if (!cancelled) {
                    writer.cache();
                }
            } catch (Exception e) {
                if (!cancelled) {
                    PlayerLog.logError("BookCacheHelper preload " + index + " failed: " + e);
                }
            } finally {
                synchronized (tasks) {
                    if (tasks.get(url) == this) {
                        tasks.remove(url);
                    }
                }
            }
        }
    }
}
