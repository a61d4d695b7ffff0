// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): told what an ad earned.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
