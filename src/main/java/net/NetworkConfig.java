package net;

/**
 * Whether network debugging is on. The application turns it off at start; nothing in this tree
 * reads it yet.
 */
public abstract class NetworkConfig {
    public static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
