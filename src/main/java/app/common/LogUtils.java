/*
 * Sends non-blank messages to RemoteLogger; null and whitespace-only messages are dropped.
 */
package app.common;

public abstract class LogUtils {

    public static final void log(String msg) {
        if (msg != null && !CommonUtils.isBlank(msg)) {
            RemoteLogger.INSTANCE.log(msg);
        }
    }

}
