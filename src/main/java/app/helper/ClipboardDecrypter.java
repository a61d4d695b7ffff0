package app.helper;

import crypto.TripleDesCodec;

/**
 * Reads what the app's web pages hand over (the pay bridge's product): 3DES-encrypted text in hex,
 * under the key the pages and the app share.
 */
public final class ClipboardDecrypter {
    /** The key the web pages encrypt with. */
    public static final String KEY = "garvebex-drama-web-pay";

    private ClipboardDecrypter() {
    }

    /** The plain text, or null when hex is not text encrypted under KEY. */
    public static String decryptHex(String hex) {
        return TripleDesCodec.decrypt(KEY, hex);
    }
}
