/*
 * Puts a memory-aware step in front of whatever default uncaught-exception handler existed when
 * the instance was built. getInstance creates the single instance and install registers it.
 * uncaughtException then sends an OutOfMemoryError to OomHandler on the main looper. For any other
 * throwable whose message looks memory-related, it runs cleanupMemory directly on the failing
 * thread. In every case it hands the throwable on to the saved previous handler.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;

/*
 * 全局异常处理器，用于捕获和处理应用中的OutOfMemoryError
 * 使用单例模式确保全局唯一性
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    
    public static GlobalExceptionHandler instance;
    public final Context appContext;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final Handler mainHandler;
    
    public GlobalExceptionHandler(Context context) {
        this.appContext = context.getApplicationContext();
        // Read once here, before install replaces it, so the saved handler is the previous one and
        // not this object.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized GlobalExceptionHandler getInstance(Context context) {
        if (instance == null) {
            // The first context wins; later calls with a different context get the same instance.
            instance = new GlobalExceptionHandler(context);
        }
        return instance;
    }
    
    /**
     * 安装全局异常处理器
     */
    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
        PlayerLog.logInfo("GlobalExceptionHandler 全局异常处理器已安装");
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The finally block forwards to defaultHandler whether the cleanup succeeded, was skipped
        // or logged an exception.
        try {
            // 检查是否是OutOfMemoryError
            if (throwable instanceof OutOfMemoryError) {
                PlayerLog.logError("GlobalExceptionHandler 捕获到OutOfMemoryError异常");
                // handleOutOfMemory returns right after posting, so the previous handler is called
                // without waiting for that cleanup.
                handleOutOfMemory((OutOfMemoryError) throwable);
            } else {
                // 其他类型的异常
                PlayerLog.logError("GlobalExceptionHandler 捕获到其他异常: " + throwable.getClass().getSimpleName());
                
                // 检查是否是内存相关的异常
                if (isMemoryRelated(throwable)) {
                    // This cleanup runs synchronously on the thread that threw.
                    PlayerLog.logWarn("GlobalExceptionHandler 检测到内存相关异常，执行预防性清理");
                    cleanupMemory();
                }
            }
        } catch (Exception e) {
            // 避免在异常处理器中再次抛出异常
            PlayerLog.logError("GlobalExceptionHandler 异常处理器内部错误: " + e.getMessage());
        } finally {
            // 调用默认的异常处理器
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
    
    /**
     * 处理OutOfMemoryError
     */
    public final void handleOutOfMemory(OutOfMemoryError error) {
        PlayerLog.logError("GlobalExceptionHandler 处理OutOfMemoryError: " + error.getMessage());
        
        // 在主线程中执行紧急清理
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用OOM处理器
                    OomHandler oomHandler = OomHandler.getInstance(appContext);
                    oomHandler.handleOom();
                } catch (Exception e) {
                    PlayerLog.logError("GlobalExceptionHandler OOM处理异常: " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 检查异常是否与内存相关
     */
    public final boolean isMemoryRelated(Throwable throwable) {
        String message = throwable.getMessage();
        // A throwable without a message is never treated as memory-related, whatever its type.
        if (message == null) return false;
        
        String lowerMessage = message.toLowerCase();
        // Plain substring checks on the lowercased message: "Heap exhausted" matches through
        // "heap", while "Index 5 out of bounds" matches nothing.
        return lowerMessage.contains("memory") || 
               lowerMessage.contains("heap") || 
               lowerMessage.contains("allocation") || 
               lowerMessage.contains("gc") ||
               lowerMessage.contains("out of memory");
    }
    
    /**
     * 执行预防性内存清理
     */
    public final void cleanupMemory() {
        try {
            // 1. 清理缓存
            BookCacheHelper preloadManager = BookCacheHelper.getInstance(appContext);
            if (preloadManager != null) {
                preloadManager.cleanup();
            }
            
            // 2. 清理内存管理器
            MemoryManager memoryManager = MemoryManager.getInstance(appContext);
            if (memoryManager != null) {
                // WARNING level drains up to five pooled buffers and requests GC, without the
                // preload step that CRITICAL adds.
                memoryManager.runCleanup(MemoryManager.MemoryLevel.WARNING);
            }
            
            // 3. 执行垃圾回收
            System.gc();
            
        } catch (Exception e) {
            PlayerLog.logError("GlobalExceptionHandler 预防性清理异常: " + e.getMessage());
        }
    }
}
