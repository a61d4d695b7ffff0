// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): the install-referrer broadcast receiver; it records nothing.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
