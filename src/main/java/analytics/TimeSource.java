/*
 * Current wall-clock time in epoch milliseconds; both methods return the same value.
 */
package analytics;

/**
 * Wall-clock time in milliseconds.
 */
public abstract class TimeSource {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }
}
