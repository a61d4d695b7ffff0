package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/**
 * The process's Application, read from the framework's ActivityThread so that it is there
 * before any init call; plus the player's context and time helpers.
 */
public abstract class AppContextHolder {

    /**
     * Null only if the framework lookup fails.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Application getApp() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Unwraps ContextWrappers until an Activity is found; null when there is none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. For example, 75000 gives "01:15".
     */
    public static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
