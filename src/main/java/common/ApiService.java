package common;

import android.util.Log;

/**
 * Logging for API replies the response converter could not read.
 */
public final class ApiService {
    public static void logError(String body) {
        Log.e("ApiService", "unreadable response: " + body);
    }
}
