/*
 * Holds one shared Gson instance, so callers turn objects into JSON text and JSON text back into
 * typed objects.
 */
package utils;

import com.google.gson.Gson;

public abstract class JsonUtils {
    public static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
