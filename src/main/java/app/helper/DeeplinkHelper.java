package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvebex.drama.bean.DeepLinkBean;
import com.garvebex.drama.config.tool.ActivityTracker;

import app.storage2.AppPrefs;

/**
 * The deep link waiting to be opened (from the splash's intent or Adjust's deferred link) and
 * whether it was already handed to the main screen. The handed-over flag is kept in MMKV too;
 * tryResetState clears it so that the main screen takes the link again, and the main screen
 * clears pendingBean once it has opened the title.
 */
public abstract class DeeplinkHelper {
    public static final String KEY_HANDLED = "deeplink_pending_handled";
    /** Started (singleTask) to open a pending link; it reads pendingBean. */
    public static final String MAIN_ACTIVITY = "com.garvebex.drama.MainActivity";

    public static volatile DeepLinkBean pendingBean;
    public static volatile boolean handled;
    /** Null until asked once in this process. */
    public static Boolean firstLaunch;

    /**
     * Whether this process is the first run after install. The first call reads it and marks
     * later runs as not first.
     */
    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            firstLaunch = AppPrefs.getInstance().isFirstUse();
            AppPrefs.getInstance().setFirstUse(false);
        }
        return firstLaunch;
    }

    /**
     * Whether an activity of the app is there to open a link from.
     */
    public static boolean hasUiContext() {
        return ActivityTracker.getTopActivity() != null;
    }

    public static boolean hasPendingDeeplink() {
        return pendingBean != null;
    }

    /**
     * Hands the pending link to the main screen once: brings it up, from the top activity when
     * there is one, else from context as a new task.
     */
    public static void handlePending(Context context) {
        if (pendingBean == null || handled) {
            return;
        }
        setHandled(true);
        Activity top = ActivityTracker.getTopActivity();
        Context from = top != null ? top : context;
        Intent intent = new Intent().setClassName(from, MAIN_ACTIVITY);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public static void tryResetState() {
        setHandled(false);
    }

    public static void syncStateFromMmkv() {
        handled = AppPrefs.getInstance().getBoolean(KEY_HANDLED, false);
    }

    public static void setHandled(boolean value) {
        handled = value;
        AppPrefs.getInstance().putBoolean(KEY_HANDLED, value);
    }
}
