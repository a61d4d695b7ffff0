package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppContextHolderTest {
    /** The player's time labels: minutes and seconds, hours only from one hour on. */
    @Test
    public void playerTimeLabel() {
        assertEquals("01:15", AppContextHolder.formatTime(75_999));
        assertEquals("1:02:05", AppContextHolder.formatTime(3_725_000));
    }
}
