package logging;

import java.util.logging.Level;

/**
 * Levels of SdkLogger, as java.util.logging levels.
 */
public enum SdkLogLevel {
    /** Nothing is logged. */
    NONE(Level.OFF);

    public final Level level;

    SdkLogLevel(Level level) {
        this.level = level;
    }
}
