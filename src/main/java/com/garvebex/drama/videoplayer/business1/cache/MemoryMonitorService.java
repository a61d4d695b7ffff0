/*
 * Started service that polls MemoryManager on the main looper every five seconds and responds to
 * the level through BookCacheHelper. onCreate fetches both singletons and builds a self-reposting
 * task, onStartCommand restarts that task, and onDestroy removes it. onBind returns null, so the
 * service offers no binding.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.PlayerLog;

/*
 * 定时内存监控服务
 * 作用：每隔约5秒进行内存水位判定与分级清理，联动 MemoryManager 与预加载 BookCacheHelper。
 */
public class MemoryMonitorService extends Service {

    public Handler mainHandler;
    public Runnable monitorTask;
    public MemoryManager memoryManager;
    public BookCacheHelper preloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        PlayerLog.logInfo("MemoryMonitorService 内存监控服务启动");
        
        mainHandler = new Handler(Looper.getMainLooper());
        memoryManager = MemoryManager.getInstance(this);
        preloadManager = BookCacheHelper.getInstance(this);
        
        monitorTask = new Runnable() {
            @Override
            public void run() {
                checkMemoryStatus();
                // The task re-posts itself after the check, so ticks are five seconds apart plus
                // the check's own time. Because of MemoryManager's ten-second cooldown, only every
                // other tick gets a real level.
                mainHandler.postDelayed(this, 5000);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerLog.logInfo("MemoryMonitorService 开始内存监控");
        // Removing the task first keeps repeated start commands from running parallel loops.
        mainHandler.removeCallbacks(monitorTask);
        mainHandler.post(monitorTask);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts polling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerLog.logInfo("MemoryMonitorService 内存监控服务停止");
        if (mainHandler != null && monitorTask != null) {
            mainHandler.removeCallbacks(monitorTask);
        }
    }

    public final void checkMemoryStatus() {
        try {
            if (memoryManager != null) {
                // A CRITICAL level caused by heap use above 95% has already run MemoryManager's
                // emergency cleanup before urgentCleanup below follows it.
                MemoryManager.MemoryLevel level = memoryManager.checkMemoryLevel();
                switch (level) {
                    case WARNING:
                        PlayerLog.logWarn("MemoryMonitorService 内存警告，执行预防性清理");
                        if (preloadManager != null) {
                            // 执行预加载清理
                            preloadManager.cleanup();
                        }
                        break;
                    case CRITICAL:
                        PlayerLog.logError("MemoryMonitorService 内存紧急，执行紧急清理");
                        if (preloadManager != null) {
                            // 执行紧急清理
                            preloadManager.urgentCleanup();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            PlayerLog.logError("MemoryMonitorService 内存检查异常: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
