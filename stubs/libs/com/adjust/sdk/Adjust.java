// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): records nothing and has no device id.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(null);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }
}
