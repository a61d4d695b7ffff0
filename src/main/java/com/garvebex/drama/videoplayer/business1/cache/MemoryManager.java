/*
 * Process-wide memory watcher with a pool of 128 KiB byte arrays and tiered cleanup.
 * checkMemoryLevel samples system and heap usage at most once per ten seconds and maps them to a
 * MemoryLevel, running performEmergencyCleanup itself when the heap is above 95%. runCleanup and
 * performEmergencyCleanup drain the pool, may ask BookCacheHelper to clean up, and request GC.
 * obtainBuffer and recycleBuffer share bufferPool, and recycleBuffer adds to it only while it
 * holds fewer than ten arrays.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.PlayerLog;

import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * 纯 Java 内存管理器
 * 作用：监控堆/系统内存水位，维护字节数组对象池与分级清理策略，在内存紧张时回收对象池、触发预加载清理与 GC。
 */
public class MemoryManager {

    public enum MemoryLevel {
        NORMAL,
        WARNING,
        CRITICAL
    }

    public static MemoryManager instance;
    public final ConcurrentLinkedQueue bufferPool = new ConcurrentLinkedQueue();
    public long lastCheckTime = 0;
    public long lastCleanupTime = 0;
    public final Context appContext;
    public final ActivityManager activityManager;

    public MemoryManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static synchronized MemoryManager getInstance(Context context) {
        // Returns null if the first call passes a null context; once the instance exists, the
        // context argument is ignored.
        if (instance == null && context != null) {
            instance = new MemoryManager(context);
        }
        return instance;
    }

    // 检查内存状态（带冷却，10s内不重复判定）
    public MemoryLevel checkMemoryLevel() {
        long now = System.currentTimeMillis();
        // Within 10000 ms of the last real check this returns NORMAL without sampling. A caller
        // polling every 5 s therefore gets a real reading only on every other call.
        if (now - lastCheckTime < 10_000) return MemoryLevel.NORMAL;
        lastCheckTime = now;

        try {
            Debug.MemoryInfo dbg = new Debug.MemoryInfo();
            Debug.getMemoryInfo(dbg);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            long total = mi.totalMem;
            long avail = mi.availMem;
            // Share of device RAM in use: totalMem 8 GB with availMem 2 GB gives 0.75.
            float sysRatio = (float)(total - avail) / (float)total;

            Runtime rt = Runtime.getRuntime();
            long heapMax = rt.maxMemory();
            long heapUsed = rt.totalMemory() - rt.freeMemory();
            float heapRatio = heapUsed / (float)heapMax;

            PlayerLog.logDebug("内存状态检查 - 系统内存使用率: " + String.format("%.2f%%", sysRatio * 100) + " 堆内存使用率: " + String.format("%.2f%%", heapRatio * 100));

            // OOM风险检测和预防性清理
            if (heapRatio > 0.95f) {
                PlayerLog.logWarn("检测到OOM风险，堆内存使用率: " + String.format("%.2f%%", heapRatio * 100));
                performEmergencyCleanup();
                return MemoryLevel.CRITICAL;
            }

            if (sysRatio > 0.85f || heapRatio > 0.85f) return MemoryLevel.CRITICAL;
            if (sysRatio > 0.70f || heapRatio > 0.70f) return MemoryLevel.WARNING;
            return MemoryLevel.NORMAL;
        } catch (Exception e) {
            PlayerLog.logError("内存状态检查失败: " + e.getMessage());
            // A failed sample reports NORMAL, and lastCheckTime has already moved, so a retry
            // waits out the cooldown.
            return MemoryLevel.NORMAL;
        }
    }

    // 执行分级清理
    public void runCleanup(MemoryLevel level) {
        PlayerLog.logInfo("执行内存清理, 状态: " + level);
        // WARNING and CRITICAL differ in pool depth (5 versus 10) and in whether BookCacheHelper
        // is asked to clean up; NORMAL does nothing.
        switch (level) {
            case WARNING:
                releasePooledBuffers(5);
                System.gc();
                break;
            case CRITICAL:
                releasePooledBuffers(10);
                notifyPreloadCleanup();
                System.gc();
                break;
            case NORMAL:
            default:
                break;
        }
    }

    // 释放池中缓冲区
    public final void releasePooledBuffers(int count) {
        int released = 0;
        // Stops at count or at an empty pool: with three pooled arrays and count 5, released ends
        // at 3, and the polled arrays are simply dropped.
        while (released < count && !bufferPool.isEmpty()) {
            bufferPool.poll();
            released++;
        }
        PlayerLog.logDebug("清理字节数组对象池: " + released + " 个对象");
    }

    // 获取缓冲区
    public byte[] obtainBuffer() {
        byte[] buf = (byte[]) bufferPool.poll();
        // An empty pool yields a fresh 131072-byte array, the only size recycleBuffer accepts
        // back.
        if (buf == null) {
            buf = new byte[128 * 1024];
        }
        return buf;
    }

    // 回收缓冲区
    public void recycleBuffer(byte[] buf) {
        // Arrays of any other length, and any that arrive while ten or more are pooled, are left
        // to the GC.
        if (buf != null && buf.length == 128 * 1024) {
            if (bufferPool.size() < 10) bufferPool.offer(buf);
        }
    }

    // 获取可观测的内存统计字符串
    public String getMemoryStats() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long total = rt.totalMemory();
        long used = total - rt.freeMemory();
        return String.format("堆内存: 已用 %dMB / 总计 %dMB / 最大 %dMB, 对象池大小: %d", used / (1024 * 1024), total / (1024 * 1024), max / (1024 * 1024), bufferPool.size());
    }

    // 通知PreloadManager进行清理
    public final void notifyPreloadCleanup() {
        try {
            BookCacheHelper preloadManager = BookCacheHelper.getInstance(appContext);
            if (preloadManager != null) {
                preloadManager.cleanup();
            }
        } catch (Exception e) {
            PlayerLog.logError("通知PreloadManager清理失败: " + e.getMessage());
        }
        PlayerLog.logDebug("通知PreloadManager进行缓存清理");
    }

    /**
     * 紧急清理机制，当检测到OOM风险时执行
     */
    public void performEmergencyCleanup() {
        PlayerLog.logWarn("执行紧急内存清理");
        
        // 1. 释放对象池中最多10个对象
        releasePooledBuffers(10);
        
        // 2. 通知PreloadManager进行紧急清理
        notifyPreloadUrgentCleanup();
        
        // 3. 强制执行垃圾回收
        System.gc();
        
        // 4. 等待系统稳定
        try {
            // Blocks the calling thread for 100 ms after the GC request; on interruption the flag
            // is restored and the cleanup still finishes.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        
        PlayerLog.logWarn("紧急内存清理完成");
    }
    
    /**
     * 通知PreloadManager进行紧急清理
     */
    public final void notifyPreloadUrgentCleanup() {
        try {
            BookCacheHelper preloadManager = BookCacheHelper.getInstance(appContext);
            if (preloadManager != null) {
                preloadManager.urgentCleanup();
            }
        } catch (Exception e) {
            PlayerLog.logError("通知PreloadManager紧急清理失败: " + e.getMessage());
        }
        PlayerLog.logWarn("通知PreloadManager进行紧急缓存清理");
    }
}
