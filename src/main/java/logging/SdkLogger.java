package logging;

import java.util.logging.Logger;

/**
 * The level of the logging the bundled SDKs do through java.util.logging (OkHttp among them):
 * the default SdkLogger is the root logger, so its level holds for every SDK logger below it.
 */
public class SdkLogger {
    public static final SdkLogger instance = new SdkLogger(Logger.getLogger(""));

    public final Logger logger;

    public SdkLogger(Logger logger) {
        this.logger = logger;
    }

    public static SdkLogger getDefault() {
        return instance;
    }

    public void setLevel(SdkLogLevel level) {
        logger.setLevel(level.level);
    }
}
