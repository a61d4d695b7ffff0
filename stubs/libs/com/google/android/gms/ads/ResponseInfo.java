// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): how an ad was served.
package com.google.android.gms.ads;

public interface ResponseInfo {
    AdapterResponseInfo getLoadedAdapterResponseInfo();
}
