/*
 * Turns a Uri's query parameters into a flat JSON object string with Gson, one entry per distinct
 * name.
 */
package app.helper;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class UriQueryJson {

    public static String queryToJson(Uri uri) {

        Map<String, String> map = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            // getQueryParameter yields the decoded first value, so a repeated key keeps only its
            // first value.
            String value = uri.getQueryParameter(key);
            map.put(key, value);
        }
        return new Gson().toJson(map);
    }
}
