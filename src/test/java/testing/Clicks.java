package testing;

import android.view.View;

import java.lang.reflect.Field;

import app.helper.ClickThrottle;

/**
 * Tests share one process: ButterKnife enables clicks again from a post on the main looper, which
 * Robolectric drops when a test ends, and ClickThrottle keeps the last tap. A test starts from neither.
 */
public final class Clicks {
    private Clicks() {
    }

    public static void reset() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ClickThrottle.lastViewId = View.NO_ID;
        ClickThrottle.lastViewClickMillis = ClickThrottle.lastGlobalClickMillis = -ClickThrottle.WINDOW_MILLIS;
    }
}
