/*
 * Runs one emergency out-of-memory cleanup at a time. handleOom sets handling and posts
 * performUrgentCleanup to the main looper, and the flag is cleared when that task finishes, so
 * calls in between are skipped. The cleanup calls BookCacheHelper, MemoryManager, AppConfig and
 * CacheRegistry in turn, then requests GC and pauses.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;
import app.cache.CacheRegistry;
import config.AppConfig;

/*
 * OOM处理器，在发生OutOfMemoryError时执行紧急清理，处理期间跳过重复处理。
 * 使用单例模式确保全局唯一性
*/
public class OomHandler {
    
    public static OomHandler instance;
    /**
     * Set only by handleOom and cleared only in the posted task's finally block.
     */
    public boolean handling = false;
    public final Context appContext;
    public final Handler mainHandler;
    
    public OomHandler(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized OomHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OomHandler(context);
        }
        return instance;
    }
    
    /**
     * 处理OOM，正在处理时跳过
     */
    public void handleOom() {
        if (handling) {
            PlayerLog.logWarn("OOMHandler 正在处理OOM，跳过重复处理");
            return;
        }
        
        // Set before posting, so a second call that arrives before the task runs returns at the
        // guard above.
        handling = true;
                    
        PlayerLog.logError("OOMHandler 检测到OOM，开始紧急处理");
        // 在主线程中执行清理
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    performUrgentCleanup();
                } catch (Exception e) {
                    PlayerLog.logError("OOMHandler 紧急清理异常: " + e.getMessage());
                } finally {
                    // Cleared even after a failure, so a later OOM can be handled again.
                    handling = false;
                }
            }
        });

    }
    
    /**
     * 执行紧急清理
     */
    public final void performUrgentCleanup() {
        PlayerLog.logWarn("OOMHandler 执行紧急内存清理");
        
        try {
            // 1. 立即清理缓存
            BookCacheHelper preloadManager = BookCacheHelper.getInstance(appContext);
            if (preloadManager != null) {
                preloadManager.urgentCleanup();
            }
            
            // 2. 清理内存管理器
            MemoryManager memoryManager = MemoryManager.getInstance(appContext);
            if (memoryManager != null) {
                // performEmergencyCleanup repeats part of this sequence: it calls urgentCleanup on
                // the same helper again, drains up to ten pooled buffers and sleeps 100 ms.
                memoryManager.performEmergencyCleanup();
            }
            
            // 3. 清理配置管理器
            AppConfig config = AppConfig.getInstance();
            if (config != null) {
                config.release();
            }

            // 4. 清理广告缓存
            try {
                // This call has its own try block, so a failure here still lets the GC request and
                // the pause run; a failure in an earlier step jumps to the outer catch and skips
                // the rest.
                CacheRegistry.clearCaches();
            } catch (Exception e) {
                PlayerLog.logError("OOMHandler 清理广告缓存失败: " + e.getMessage());
            }
            
            // 5. 强制垃圾回收
            System.gc();
            
            // 6. 等待系统稳定
            try {
                // This task runs on the main looper, so the main thread pauses here for 200 ms,
                // plus the 100 ms inside performEmergencyCleanup.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            
            PlayerLog.logWarn("OOMHandler 紧急内存清理完成");
            
        } catch (Exception e) {
            PlayerLog.logError("OOMHandler 紧急清理过程异常: " + e.getMessage());
        }
    }
}
