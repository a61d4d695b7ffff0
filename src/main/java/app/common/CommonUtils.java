/*
 * Static helpers for null-or-empty checks on strings, collections and maps, and for stripping
 * configured sensitive words from text. Other helpers read the app's version through
 * PackageManager and test whether that version name appears in a comma-separated list, which is
 * how forced updates are decided. One Gson instance is shared under two field names.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import config.AppConfig;

public abstract class CommonUtils {
	public static final Gson gson = new Gson();
    public static final Gson GSON = gson;
    public static boolean isNotEmptyMap(Map<?,?> map){
        return !( map == null || map.isEmpty() );
    }

    public static boolean isNotEmptyCollection(Collection<?> coll){
        return !( coll == null || coll.isEmpty() );
    }

    public static boolean isEmptyCollection(Collection<?> coll){
        return ( coll == null || coll.isEmpty() );
    }

    public static boolean isEmptyList(List<?> list){
        return isEmptyCollection(list);
    }

    public static boolean isEmpty(Collection<?> coll){
        return isEmptyCollection(coll);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean hasContent(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Unlike hasContent, text made only of whitespace counts as empty here, so "  " gives false,
     * while hasContent("  ") gives true.
     */
    public static boolean hasText( CharSequence text ) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean hasText( String text ) {
        return text != null && text.trim().length() > 0;
    }
    public static boolean isBlank( String text ) {
        return text == null || "".equals( text.trim() );
    }

	/**
	 * Cuts the input to 200 characters before filtering, so a word that starts beyond that point
	 * is dropped along with the rest of the text. Each configured word is passed to replaceAll as
	 * a regular expression, so regex metacharacters in a word act as pattern syntax. Null or ""
	 * gives "".
	 */
	public static String filterSensitive(String str){
        if( str == null || "".equals(str)){
          return "";
        }
        if(str.length()>200){
            str=str.substring(0,200);
        }
        List<String> s= AppConfig.getInstance().sensitiveWords;
        if( isNotEmptyCollection(s)) {
            for (String sensitive : s) {
                str = str.replaceAll( sensitive , "");
            }
        }

        return str;
    }
    public static int cachedVersionCode = -1;
    public static String cachedVersionName = "";
    /**
     * Returns null if the lookup throws. getVersionCode and getVersionName read fields straight
     * from the result, so a failed lookup surfaces there as a NullPointerException.
     */
    public static PackageInfo getPackageInfo2(Context context) {

        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    public static int getVersionCode(Context context) {
        return getPackageInfo2(context).versionCode;
    }
    public static String getVersionName(Context context) {
        return getPackageInfo2(context).versionName;
    }
    /**
     * Each entry is trimmed and compared exactly with versionName. For example, "1.2.0, 1.3.0"
     * with version name "1.3.0" gives true, but "1.3" does not match "1.3.0". Concatenating with
     * "" turns a null version name into the text "null".
     */
    public static boolean isVersionListed(Context context, String versions) {

        if (versions == null || versions.isEmpty() ) {
            return false;
        }

        String[] vlist = versions.split(",");
        String ver = "" + getVersionName(context);
        if (ver == null) {
            return false;
        }
        for (String a : vlist) {
            if (ver.equals(a.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * levelStr is the forced-update config: the comma-separated version names that must update.
     */
    public static boolean isForceUpdate(Context context, String levelStr) {
        return isVersionListed(context, levelStr);
    }

    /**
     * Walks from the last character to the first and accepts only characters for which
     * Character.isDigit is true, Unicode digits included. So "-1", "1.5" and "" all give false.
     */
    public static boolean isNumeric(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = str.length(); --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
