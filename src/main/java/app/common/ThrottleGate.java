/*
 * Suppresses repeated clicks with one shared static timestamp; a call passes only when at least
 * 1000 ms have gone by since the previous call.
 */
package app.common;

public final class ThrottleGate  {
    public static final ThrottleGate INSTANCE = new ThrottleGate();

    public static long lastPassMillis ;
    public static final int intervalMillis = 1000;


    /**
     * The timestamp updates even when a call is rejected. Taps every 500 ms keep failing after the
     * first, and only a 1000 ms gap lets one through. The first ever call passes, because the
     * timestamp starts at 0.
     */
    public final boolean allow() {
        long now = System.currentTimeMillis();
        boolean pass = (now - lastPassMillis) >= intervalMillis;
        lastPassMillis = now;
        return pass;
    }

    public static boolean canClick() {
        return INSTANCE.allow();
    }
}
