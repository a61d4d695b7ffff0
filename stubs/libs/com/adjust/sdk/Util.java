// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): push-payload check; no payload is taken as Adjust's.
package com.adjust.sdk;

import java.util.Map;

public class Util {
    private Util() {
    }

    public static boolean isAdjustUninstallDetectionPayload(Map<String, String> payload) {
        return false;
    }
}
