// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): told when the attribution changes.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
