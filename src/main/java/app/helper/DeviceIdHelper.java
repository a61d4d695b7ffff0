package app.helper;

import android.content.Context;
import android.provider.Settings;
import android.util.Pair;

import java.util.UUID;

import app.AppContextHolder;

/**
 * A new device id with where it came from: the system ANDROID_ID ("android_id"), or a random
 * UUID ("uuid") when that is unavailable.
 */
public abstract class DeviceIdHelper {
    public static Pair<String, String> getDeviceId() {
        Context context = AppContextHolder.getContext();
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.trim().isEmpty()) {
            return new Pair<>(androidId, "android_id");
        }
        return new Pair<>(UUID.randomUUID().toString(), "uuid");
    }
}
