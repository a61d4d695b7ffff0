package user;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id, from Google Play services. It blocks on the service: call it off
 * the main thread. Throws when Play services is missing or does not answer.
 */
public abstract class AdvertisingIdHelper {
    public static String getGoogleAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
