// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): the ad network that served an ad.
package com.google.android.gms.ads;

public interface AdapterResponseInfo {
    String getAdSourceName();
}
