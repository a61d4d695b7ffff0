package app.storage3;

public abstract class RuntimeFlags {
    /**
     * Only these two flags are volatile; the other fields are plain statics.
     */
    public static volatile boolean    updateAvailable = false;
    public static volatile boolean    isPlaying    = false;
    public static          String     updateUrl    = null;
    public static          int       errorCount   = 0;
    /** A feedback reply waits; cleared when the user's feedback list is closed. */
    public static          boolean    feedbackReplyWaiting = false;

}
