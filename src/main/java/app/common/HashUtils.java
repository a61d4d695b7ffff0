/*
 * Returns the lowercase 32-character hex MD5 of the text's default-charset bytes. Null or "" gives
 * "", and if MD5 is unavailable the input comes back unchanged.
 */
package app.common;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {


	public static String md5(String plainText) {

		if (TextUtils.isEmpty(plainText)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] results = messageDigest.digest(plainText.getBytes());
			for (byte item : results) {
				// Masking turns the signed byte into 0 to 255, and single digits are padded, so
				// byte 0x0a becomes "0a" rather than "a".
				int value = 0xff & item;
				String md5 = Integer.toHexString(value);
				if (md5.length() < 2) {
					sb.append("0");
				}
				sb.append(md5);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return plainText;
		}

		return sb.toString();
	}

}
