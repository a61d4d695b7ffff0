// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): SDK log levels.
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
