package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayHelperTest {
    /** Layout sizes in dp become pixels at the screen density (xxhdpi = 3), rounded to nearest. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpBecomesPixelsAtScreenDensity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(48, DisplayHelper.dpToPx(context, 16f));
        assertEquals(5, DisplayHelper.dp2px(context, 1.8f));
        assertEquals(900, DisplayHelper.dpToPx(300));
    }
}
