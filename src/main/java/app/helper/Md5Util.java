/*
 * Hashes a string to 32 lowercase hex characters of MD5, encoding it with the platform default
 * charset. Null or empty input gives "", and a missing MD5 provider returns the input unchanged.
 */
package app.helper;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {

    /**
     * 定义一种MD5加密方式
     */
    public static String md5(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String md5Str = content;
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] result = md.digest(content.getBytes());
            for (byte b : result) {
                // Masking maps the signed byte to 0..255. A single hex digit gets a leading zero,
                // so 0x0A becomes "0a", not "a".
                int i = b & 0xff;
                String s = Integer.toHexString(i);
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s);
            }
            md5Str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return content;
        }
        return md5Str;
    }

}
