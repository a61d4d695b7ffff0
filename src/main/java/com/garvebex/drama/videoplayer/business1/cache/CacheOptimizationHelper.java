/*
 * Static hooks that a player calls at three points: initialize at setup, onPlaybackStart before
 * each video and onPlaybackEnd after it. Each hook fetches the shared CacheOptimizer through
 * getInstance and mostly logs what it reports. onPlaybackStart also calls resetStats, so the stats
 * report logged at the end comes after that reset. The class is abstract and has only static
 * members, so it is used without creating instances.
 */
package com.garvebex.drama.videoplayer.business1.cache;

import android.content.Context;
import android.util.Log;

import app.cache2.CacheOptimizer;
import app.cache2.CachePerformanceTester;
import app.cache2.ConfigSummary;

/**
 * 缓存优化助手集成示例
 */
public abstract class CacheOptimizationHelper {
    
    /**
     * 在播放器初始化时调用
     * @param context Context
     */
    public static void initialize(Context context) {
        // runAllTests is called synchronously, so initialize returns only after it does. The
        // recommended sizes are bytes divided by 1024 with integer division, so 262144 prints as
        // 256KB and 1000 prints as 0KB.
        Log.i("CacheOptimizationExample", "初始化缓存优化...");
        
        // 1. 获取优化器实例（触发初始化）
    CacheOptimizer optimizer = CacheOptimizer.getInstance(context);
        
        // 2. 打印配置摘要
        Log.i("CacheOptimizationExample", "当前配置:\n" + ConfigSummary.buildConfigSummary());
        
        // 3. 网络自适应建议
        Log.i("CacheOptimizationExample", String.format(
                    "网络自适应建议 - 类型: %s, 块大小: %dKB, 预加载: %dKB",
            optimizer.getNetworkType(),
            optimizer.getRecommendedBlockSize() / 1024,
            optimizer.getRecommendedPreloadSize() / 1024
        ));
        
        // 4. 运行性能测试
        CachePerformanceTester.runAllTests(context);
        
        Log.i("CacheOptimizationExample", "缓存优化初始化完成");
    }
    
    /**
     * 在播放结束时调用
     * @param context Context
     */
    public static void onPlaybackEnd(Context context) {
        Log.d("CacheOptimizationExample", "视频播放结束");

        // Both guards return before any stats call, so a null context or a null optimizer only
        // produces a warning.
        if (context == null) {
            Log.w("CacheOptimizationExample", "onVideoPlaybackEnd: context is null, skip");
            return;
        }
        CacheOptimizer optimizer = CacheOptimizer.getInstance(context);
        if (optimizer == null) {
            Log.w("CacheOptimizationExample", "onVideoPlaybackEnd: optimizer is null, skip");
            return;
        }
        
        // 1. 输出性能统计
        Log.i("CacheOptimizationExample", "播放会话统计:\n" + optimizer.getStatsReport());
        
        // 2. 检查是否需要优化
        if (optimizer.shouldOptimize()) {
            Log.w("CacheOptimizationExample", "检测到性能问题，建议检查网络状况或调整缓存策略");
        }
    }
    
    /**
     * 在开始播放新视频时调用
     * @param context Context
     * @param videoUrl 视频URL
     */
    public static void onPlaybackStart(Context context, String videoUrl) {
            Log.d("CacheOptimizationExample", "视频播放开始: " + videoUrl);
        
        // 重置统计并获取网络状态
        CacheOptimizer optimizer = CacheOptimizer.getInstance(context);
        optimizer.resetStats();
        // Only the exact strings WIFI and MOBILE pick a named branch; any other value, including
        // null, falls through to the conservative log.
        String networkType = optimizer.getNetworkType();
        
        // 根据网络类型输出策略日志
        if ("WIFI".equals(networkType)) {
            Log.d("CacheOptimizationExample", "WiFi环境，使用高质量缓存策略");
        } else if ("MOBILE".equals(networkType)) {
            Log.d("CacheOptimizationExample", "移动网络环境，使用节省流量的缓存策略");
        } else {
            Log.d("CacheOptimizationExample", "网络状况不佳，使用保守的缓存策略");
        }
    }
}
