/*
 * Stores a navigation-in-progress flag and a launch count in private SharedPreferences. Starting
 * navigation sets the flag. Completing it clears the flag and sets the count to zero in a single
 * edit. This class itself never raises the count and never reads either value.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * LaunchGuard - 启动导航状态记录工具类
 *
 * 核心思路：
 * 1. 导航开始时标记"正在导航"状态
 * 2. 导航完成时清除该状态并重置启动计数
 */
public class LaunchGuard {

    private static final String TAG = "LaunchGuard";

    private static final String PREF_KEY_IS_NAVIGATING = "is_navigating";
    private static final String PREF_KEY_LAUNCH_COUNT = "launch_count";

    public final Context appContext;
    public final SharedPreferences prefs;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LaunchGuard(Context context) {
        this.appContext = context.getApplicationContext();
        // The preferences come from the context passed in, not from appContext. All writes use
        // apply, which commits in memory at once and writes to disk in the background.
        this.prefs = context.getSharedPreferences("launch_guard_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 标记导航已开始
     */
    public void onNavigationStarted() {
        prefs.edit().putBoolean(PREF_KEY_IS_NAVIGATING, true).apply();
        Log.d(TAG, "Navigation started");
    }

    /**
     * 标记导航已完成
     */
    public void onNavigationCompleted() {
        prefs.edit()
            .putBoolean(PREF_KEY_IS_NAVIGATING, false)
            .putInt(PREF_KEY_LAUNCH_COUNT, 0)
            .apply();
        Log.d(TAG, "Navigation completed");
    }
}
