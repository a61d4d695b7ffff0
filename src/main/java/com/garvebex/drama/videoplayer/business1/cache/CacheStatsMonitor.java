/*
 * Process-wide monitor that holds atomic buffer counters and checks them on the main looper once a
 * second from construction on. 获取实例 lazily creates the single instance, and its constructor posts
 * a self-repeating task. Each tick calls 定时强制更新, which logs a state line at most every ten seconds
 * and runs the health check every time. This class reads the counters but never writes them, and
 * the loop stops only when 运行中 becomes false.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.os.Handler;
import android.os.Looper;

import app.PlayerLog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/*
 * 缓存状态监控器
 * 功能: 实时监控缓存状态和性能
 */
public class CacheStatsMonitor {
    public static CacheStatsMonitor 安装;
    
    // 统计信息
    public final AtomicLong 缓存总容量 = new AtomicLong(0);
    public final AtomicLong 缓存已用 = new AtomicLong(0);
    public final AtomicInteger 活跃流数 = new AtomicInteger(0);
    public final AtomicInteger 处理中样本数 = new AtomicInteger(0);
    public final AtomicLong 队列数据量 = new AtomicLong(0);
    public final AtomicInteger 溢出次数 = new AtomicInteger(0);
    public final AtomicLong 总处理字节数 = new AtomicLong(0); // 累计处理数据量
    public final AtomicInteger 缓冲区不足次数 = new AtomicInteger(0);
    public final AtomicInteger 待处理包数 = new AtomicInteger(0);
    
    public volatile boolean 运行中 = true;
    public long 上次统计时间 = 0;
    public final Handler 主线程处理器 = new Handler(Looper.getMainLooper());
    
    public CacheStatsMonitor() {
        // 启动定时监控任务
        启动定时监控();
    }
    
    /**
     * Synchronized so that two first callers cannot each build an instance and start two timer
     * loops.
     */
    public static synchronized CacheStatsMonitor 获取实例() {
        if (安装 == null) {
            安装 = new CacheStatsMonitor();
        }
        return 安装;
    }
    
    /**
     * 检查缓冲区健康状态
     */
    public final void 生成健康日志() {
        int 当前不足次数 = 缓冲区不足次数.get();
        // These thresholds compare running totals that nothing here resets, so once 缓冲区不足次数
        // reaches 6 the warning repeats every second.
        if (当前不足次数 > 5) {
            PlayerLog.logWarn("缓冲区健康状态异常 - 连续不足次数: " + 当前不足次数);
        }
        
        int 当前溢出次数 = 溢出次数.get();
        if (当前溢出次数 > 3) {
            PlayerLog.logWarn("BatchBuffer频繁溢出 - 溢出次数: " + 当前溢出次数);
        }
    }
    
    /**
     * 获取状态摘要信息
     */
    public String 获取状态摘要() {
        long 总容量 = 缓存总容量.get();
        long 已用容量 = 缓存已用.get();
        // Guards against division by zero: with 总容量 at 0 the rate is 0, and with 2097152 total and
        // 524288 used it is 0.25, printed as 25.0%.
        float 使用率 = 总容量 > 0 ? (float) 已用容量 / 总容量 : 0;
        
        return String.format(
            "缓冲区状态信息:\n" +
            "- 总缓冲区大小: %dKB\n" +
            "- 已使用大小: %dKB (%.1f%%)\n" +
            "- 活跃缓冲区数: %d\n" +
            "- BatchBuffer样本数: %d\n" +
            "- BatchBuffer数据大小: %dKB\n" +
            "- 缓冲区不足次数: %d\n" +
            "- BatchBuffer溢出次数: %d\n" +
            "- 总处理数据量: %dMB",
            总容量 / 1024,
            已用容量 / 1024, 使用率 * 100,
            活跃流数.get(),
            处理中样本数.get(),
            队列数据量.get() / 1024,
            缓冲区不足次数.get(),
            溢出次数.get(),
            总处理字节数.get() / (1024 * 1024)
        );
    }
    
    /**
     * 记录当前状态
     */
    public final void 记录状态信息() {
        long 总容量 = 缓存总容量.get();
        long 已用容量 = 缓存已用.get();
        float 使用率 = 总容量 > 0 ? (float) 已用容量 / 总容量 : 0;
        
        PlayerLog.logDebug(String.format(
            "缓冲区状态 - 总大小: %dKB, 已用: %dKB (%.1f%%), " +
            "活跃数: %d, BatchBuffer样本: %d",
            总容量 / 1024, 已用容量 / 1024, 使用率 * 100,
            活跃流数.get(), 处理中样本数.get()
        ));
    }
    
    /**
     * 启动定时监控任务
     */
    public final void 启动定时监控() {
        // This posts rather than calls, so the first tick runs later on the main thread; the
        // runnable re-posts itself through this, and once 运行中 is false the next run stops the
        // chain.
        主线程处理器.post(new Runnable() {
            @Override
            public void run() {
                if (运行中) {
                    定时强制更新();
                    主线程处理器.postDelayed(this, 1000); // 每秒执行一次
                }
            }
        });
    }
    
    /**
     * 每10秒记录一次缓存状态，并检查健康状态
     */
    public final void 定时强制更新() {
        long 当前时间 = System.currentTimeMillis();
        
        // 上次统计时间 starts at 0, so the first tick always logs. With one-second ticks, 10000 ms is
        // not greater than 10000, so the next log comes on the eleventh tick.
        if (当前时间 - 上次统计时间 > 10000) {
            记录状态信息();
            上次统计时间 = 当前时间;
        }
        
        生成健康日志();
    }
    
}
