/*
 * Static wrappers over android.util.Log, so that callers can log in one call and usually without
 * naming a tag. Several names map to the same call, so choosing one over another changes only
 * readability. The variants differ only in level, in whether a tag is passed and in whether a
 * throwable's stack trace is attached.
 */
package app.common;

import android.util.Log;

/**
 * Logcat logging. Calls without a tag log under TAG; the level is the one the method name says
 * (log and logInfo are info, logError, logException and e are error).
 */
public abstract class LogUtils2 {
    public static final String TAG = "dramano";
    /**
     * Shared Logger for code that wants an object rather than static calls.
     */
    public static final Logger logger = new Logger();

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    /**
     * Like error(msg, throwable), but under the caller's tag instead of TAG; logErrorWithTag does
     * the same.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    public static void logErrorWithTag(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void logException(String msg, Exception exception) {
        Log.e(TAG, msg, exception);
    }

    /**
     * Instance forms of the static calls: info logs under TAG, while d and logTagged take the
     * caller's tag.
     */
    public static final class Logger {
        public void info(String msg) {
            Log.i(TAG, msg);
        }

        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void logTagged(String tag, String msg) {
            Log.i(tag, msg);
        }
    }
}
