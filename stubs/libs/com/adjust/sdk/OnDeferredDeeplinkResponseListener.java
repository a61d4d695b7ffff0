// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): decides whether a deferred deep link is opened.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
