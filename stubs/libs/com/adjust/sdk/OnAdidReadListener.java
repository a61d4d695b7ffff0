// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): receives the Adjust device id.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
