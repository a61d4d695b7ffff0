/*
 * Thin wrappers over android.util.Log that write under the tag "DKPlayer", and only while
 * debugEnabled is true.
 */
package app;

import android.util.Log;

import player.PlayerManager;

public abstract class PlayerLog {
    /**
     * Read from PlayerManager's config once, when the class is initialized; it is public and not
     * final, and each call reads its current value.
     */
    public static boolean debugEnabled = PlayerManager.getConfig().logEnabled;

    public static void logDebug(String text) {
        if (debugEnabled) {
            Log.d("DKPlayer", text);
        }
    }

    public static void logError(String text) {
        if (debugEnabled) {
            Log.e("DKPlayer", text);
        }
    }

    public static void logInfo(String text) {
        if (debugEnabled) {
            Log.i("DKPlayer", text);
        }
    }

    public static void logWarn(String text) {
        if (debugEnabled) {
            Log.w("DKPlayer", text);
        }
    }
}
