package app.common;

import android.os.Build;

/**
 * The device fields of the tracked events (EventAddDto).
 */
public abstract class DeviceInfoUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
