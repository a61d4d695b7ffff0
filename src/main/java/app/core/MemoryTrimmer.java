/*
 * Empties five popup lists held in AppPrefs, at indices 0 to 4, when the system reports memory
 * pressure. A single shared instance is created on the first getInstance call and must be
 * registered with the Application before it receives callbacks. onTrimMemory, for the levels
 * listed, and onLowMemory both lead to clearCaches.
 */
package app.core;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.ArrayList;

import app.storage2.AppPrefs;

/**
 * 内存优化器 - 内存紧张时的缓存擦除工具
 *
 * 核心作用：
 * 1. 监听系统内存压力回调
 * 2. 在内存紧张时主动清理缓存，释放资源
 *
 * 注意事项：
 * 单例模式，使用前需先调用 registerCallbacks() 注册监听
 */
public class MemoryTrimmer implements ComponentCallbacks2 {

    public static MemoryTrimmer instance;

    public static MemoryTrimmer getInstance() {
        if (instance == null) {
            instance = new MemoryTrimmer();
        }
        return instance;
    }

    public void registerCallbacks(Application context) {
        context.registerComponentCallbacks(this);
    }

    public void unregisterCallbacks(Application context) {
        context.unregisterComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // UI hidden, background, moderate and complete all clear the lists. Any other level, such
        // as the running-state levels, does nothing.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                clearCaches();
                break;

            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                clearCaches();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLowMemory() {
        clearCaches();
    }

    public final void clearCaches() {
        // 弹窗缓存
        try {
            // All five writes share one try block, so an exception at one index skips the indices
            // after it, and the exception is swallowed.
            AppPrefs.getInstance().setUniversalPopupList(0, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(1, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(2, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(3, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(4, new ArrayList<>());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
