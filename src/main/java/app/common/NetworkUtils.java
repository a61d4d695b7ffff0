/*
 * Answers connectivity questions from ConnectivityManager's active network and its capabilities.
 * isNetworkAvailable and isConnected simply call isNetworkConnected.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkUtils {

    /**
     * A null context or any error other than SecurityException gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && isConnectedValidated(cm);
        } catch (SecurityException e) {
            // 权限不足时视为有网络
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Needs both INTERNET and VALIDATED. A Wi-Fi network that has not passed the system's
     * connectivity check, such as one behind a captive portal, therefore counts as not connected.
     * getActiveNetwork requires API 23.
     */
    public static boolean isConnectedValidated(ConnectivityManager cm) {
        Network n = cm.getActiveNetwork();
        if (n == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(n);
        if (caps == null) return false;
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }


    /**
     * Transports are tested in the order Wi-Fi, cellular, Ethernet, so a network reporting several
     * of them gets the first match. Any other transport gives -1.
     */
    public static int resolveNetworkType(ConnectivityManager cm) {
        Network n = cm.getActiveNetwork();
        if (n == null) return 0;
        NetworkCapabilities caps = cm.getNetworkCapabilities(n);
        if (caps == null) return 0;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return 1;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 2;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 3;

        return -1;
    }

    /**
     * 获取当前网络类型
     *
     * @return 0：没有网络 1：WIFI网络 2：移动网络 3：以太网 -1：未知
     */
    public static int getNetworkType(Context context) {
        // Unlike isNetworkConnected, this ignores VALIDATED, so an unvalidated Wi-Fi still gives
        // 1.
        if (context == null) return 0;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return 0;
            return resolveNetworkType(cm);
        } catch (SecurityException e) {
            // 权限不足时返回未知类型
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }
}
