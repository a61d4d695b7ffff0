// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): start-up state of one ad adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();

    String getDescription();

    int getLatency();
}
