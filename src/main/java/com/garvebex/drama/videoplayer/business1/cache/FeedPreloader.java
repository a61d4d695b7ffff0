package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;

/**
 * The feed's preloading in one place: the start of the video about to play (first screen) and of
 * the next one, on the app's PreloadManager and its cache of video starts (BookCacheHelper).
 */
public class FeedPreloader {
    public static volatile FeedPreloader instance;

    public final Context appContext;
    public BookCacheHelper bookCacheHelper;
    public PreloadManager preloadManager;

    public FeedPreloader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static FeedPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedPreloader.class) {
                if (instance == null) {
                    instance = new FeedPreloader(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        bookCacheHelper = BookCacheHelper.getInstance(appContext);
        preloadManager = PreloadManager.getInstance(appContext);
    }

    public BookCacheHelper getBookCacheHelper() {
        return bookCacheHelper;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    /** The video at position is about to play: fetch its start first. */
    public void startPreload(String url, int position) {
        preloadManager.preloadFirstScreen(url, position);
    }

    public void preloadNext(String url, String nextUrl, int nextIndex) {
        preloadManager.preloadNext(url, nextUrl, nextIndex);
    }

    /** Stops the fetching ahead that is queued or running. */
    public void release() {
        if (bookCacheHelper != null) bookCacheHelper.release();
    }
}
