package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage3.CacheHelper;

/**
 * The debug screen's backend choice, kept in the "debug_config" preferences. Choosing an
 * environment or saving the custom URL while CUSTOM is chosen points CacheHelper.serverApiUrl at
 * it at once, and the repositories rebuild their Retrofit for the new base URL.
 */
public abstract class DebugConfig {
    public static final String PREFS = "debug_config";
    public static final String KEY_ENV = "env_type";
    public static final String KEY_CUSTOM_URL = "custom_url";
    // the server the app started with, kept before the first switch
    public static final String PROD_URL = CacheHelper.serverApiUrl;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * PROD when nothing, or an unknown name, is saved.
     */
    public static EnvType getEnvType(Context context) {
        String name = prefs(context).getString(KEY_ENV, EnvType.PROD.name());
        for (EnvType type : EnvType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return EnvType.PROD;
    }

    public static void setEnvType(Context context, EnvType envType) {
        prefs(context).edit().putString(KEY_ENV, envType.name()).apply();
        CacheHelper.serverApiUrl = getCurrentUrl(context);
    }

    public static String getCustomUrl(Context context) {
        return prefs(context).getString(KEY_CUSTOM_URL, "");
    }

    public static void setCustomUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_CUSTOM_URL, url).apply();
        if (getEnvType(context) == EnvType.CUSTOM) {
            CacheHelper.serverApiUrl = getCurrentUrl(context);
        }
    }

    /**
     * The base URL of the chosen environment; CUSTOM with no URL saved yet uses PROD's.
     */
    public static String getCurrentUrl(Context context) {
        EnvType envType = getEnvType(context);
        if (envType == EnvType.CUSTOM && !getCustomUrl(context).isEmpty()) {
            return getCustomUrl(context);
        }
        return envType.url != null ? envType.url : PROD_URL;
    }
}
