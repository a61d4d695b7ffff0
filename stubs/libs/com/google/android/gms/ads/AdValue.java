// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): the value paid for an ad.
package com.google.android.gms.ads;

public interface AdValue {
    long getValueMicros();

    String getCurrencyCode();

    int getPrecisionType();
}
