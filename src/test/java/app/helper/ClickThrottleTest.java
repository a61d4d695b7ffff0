/*
 * Drives ClickThrottle on Robolectric's shadow clock, stepping time by WINDOW_MILLIS to test both
 * throttles: the per-view check that reports a fast repeat tap, and the app-wide gate that admits
 * one tap per window.
 */
package app.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Dialog buttons and the shelf drop a second tap that comes inside the 500 ms window. */
@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {
    @Test
    public void repeatTapOnSameViewIsDroppedUntilWindowEnds() {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setId(7);
        assertFalse(ClickThrottle.isViewFastClick(button));
        // The clock stops one millisecond short of the window, so the second tap still counts as
        // fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickThrottle.WINDOW_MILLIS - 1));
        assertTrue(ClickThrottle.isViewFastClick(button));
        // The dropped tap did not restart the window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ClickThrottle.isViewFastClick(button));
    }

    @Test
    public void globalGateLetsOneTapThroughPerWindow() {
        // Advancing a full window first lets any tap an earlier test left in the static gate
        // expire.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickThrottle.WINDOW_MILLIS));
        assertTrue(ClickThrottle.isGlobalClickAllowed());
        assertFalse(ClickThrottle.isGlobalClickAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickThrottle.WINDOW_MILLIS));
        assertTrue(ClickThrottle.isGlobalClickAllowed());
    }
}
