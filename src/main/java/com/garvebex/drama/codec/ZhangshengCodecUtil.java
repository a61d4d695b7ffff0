package com.garvebex.drama.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The codec of the API envelope {"data": "<encoded>"}, in Java in place of the native
 * "zhangshengcodec" library: the text's UTF-8 bytes in Base64, behind the tag "zs1:". Only text
 * this codec encoded decodes; anything else throws IllegalArgumentException, so strings stored
 * in another encoding stay as they are.
 */
public final class ZhangshengCodecUtil {
    public static final String TAG = "zs1:";

    public static String encode(String text) {
        return TAG + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        if (data == null || !data.startsWith(TAG)) {
            throw new IllegalArgumentException("not a " + TAG + " payload");
        }
        return new String(Base64.decode(data.substring(TAG.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Feedback picture upload (316): header "i" and the raw reply body use the same codec. */
    public static String encode2(String text) {
        return encode(text);
    }

    public static String decode2(String data) {
        return decode(data);
    }

    /** Same as encode2. */
    public static String b(String text) {
        return encode2(text);
    }

    /** Same as decode2. */
    public static String a(String data) {
        return decode2(data);
    }
}
