package app.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops repeat taps. A tap counts as fast when it comes less than WINDOW_MILLIS after the last
 * accepted one; only accepted taps restart the window.
 */
public abstract class ClickThrottle {
    public static final long WINDOW_MILLIS = 500;

    public static int lastViewId = View.NO_ID;
    public static long lastViewClickMillis = -WINDOW_MILLIS;
    public static long lastGlobalClickMillis = -WINDOW_MILLIS;

    /**
     * True when the same view (by id) was accepted less than the window ago. A tap on another
     * view is always accepted.
     */
    public static boolean isViewFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == lastViewId && now - lastViewClickMillis < WINDOW_MILLIS) {
            return true;
        }
        lastViewId = id;
        lastViewClickMillis = now;
        return false;
    }

    public static boolean isFastClick(View view) {
        return isViewFastClick(view);
    }

    /**
     * One window shared by every caller, whatever was tapped.
     */
    public static boolean isGlobalClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastGlobalClickMillis < WINDOW_MILLIS) {
            return false;
        }
        lastGlobalClickMillis = now;
        return true;
    }

    public static void singleClick(View view, Runnable action) {
        if (!isViewFastClick(view)) {
            action.run();
        }
    }
}
