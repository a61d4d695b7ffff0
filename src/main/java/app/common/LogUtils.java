package app.common;

import app.text.TextHelper;

public abstract class LogUtils {

    public static final void log(String msg) {
        // Null and blank messages are dropped and never reach the remote logger.
        if (msg != null && !TextHelper.isBlank(msg)) {
            RemoteLogger.INSTANCE.log(msg);
        }
    }

}
