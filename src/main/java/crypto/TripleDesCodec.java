/*
 * Encrypts and decrypts UTF-8 text with the JCE "DESede" cipher and carries the ciphertext as
 * uppercase hex. Both directions build a 24-byte key from the key text with toKeyBytes and ask for
 * the same transformation string, so encrypt produces what decrypt expects. decrypt turns hex into
 * bytes with fromHex and hexValue, and encrypt turns bytes into hex with toHex. In both cipher
 * methods any failure, including bad hex or a null argument, is printed and returned as null.
 */
package crypto;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class TripleDesCodec {

    /**
     * 将字符串密钥转换为 24 字节字节数组
     * （UTF-8 下超长会裁剪，不足则末尾填 0）
     */
    public static byte[] toKeyBytes(String keyString) throws UnsupportedEncodingException {
        byte[] key = new byte[24];          // 3×DES 需要 24 字节
        byte[] src = keyString.getBytes("UTF-8");

        // Shorter key text keeps zero padding: 5 UTF-8 bytes leave bytes 5 to 23 at 0, and 30
        // bytes lose their last 6. Exactly 24 bytes takes the else branch and gives the same
        // result.
        if (key.length > src.length) {      // 源比目标短 → 直接拷贝，其余字节保持 0
            System.arraycopy(src, 0, key, 0, src.length);
        } else {                            // 源不短 → 只拷贝前 24 字节
            System.arraycopy(src, 0, key, 0, key.length);
        }
        return key;
    }

    /**
     * 3DES 解密
     * @param key       密钥文本
     * @param hexBytes  密文的 HEX 表示（大小写均可）
     * @return 明文字符串；异常时返回 null
     */
    public static String decrypt(String key, String hexBytes) {
        try {
            SecretKeySpec sk = new SecretKeySpec(toKeyBytes(key), "DESede");
            // No mode or padding is named, so the provider's default for DESede applies; encrypt
            // uses the same string, which keeps the two methods compatible.
            Cipher c = Cipher.getInstance("DESede");
            c.init(Cipher.DECRYPT_MODE, sk);
            // The hex text is read as UTF-8 bytes, so a non-ASCII character yields bytes that
            // hexValue rejects, and the exception fromHex throws is caught below.
            return new String(c.doFinal(fromHex(hexBytes.getBytes("UTF-8"))), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* -------------------- encrypt -------------------- */

    public static String encrypt(String key, String data) {
        try {
            SecretKeySpec sk = new SecretKeySpec(toKeyBytes(key), "DESede");
            Cipher c = Cipher.getInstance("DESede");
            c.init(Cipher.ENCRYPT_MODE, sk);
            // The result is twice as long as the ciphertext, since toHex writes two characters for
            // each byte.
            return toHex(c.doFinal(data.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* -------------------- HEX 工具 -------------------- */

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** 字节数组 → 大写 HEX 字符串 */
    public static String toHex(byte[] input) {
        int len = input.length;
        char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; ++i) {
            // Masking before the shift avoids sign extension: byte 0xA7 is the int -89, & 0xF0
            // gives 0xA0, and >>> 4 gives 10, which is 'A'; the low nibble 7 gives '7'.
            out[j++] = HEX_DIGITS[(input[i] & 0xF0) >>> 4];  // 高 4 位
            out[j++] = HEX_DIGITS[input[i] & 0x0F];          // 低 4 位
        }
        return new String(out);
    }

    /** HEX 字节数组 → 原始二进制 */
    public static byte[] fromHex(byte[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("length must be even number");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0, j = 0; i < hex.length; i += 2, j++) {
            int msb = hexValue((char) hex[i]);
            int lsb = hexValue((char) hex[i + 1]);
            if (msb == -1 || lsb == -1) {
                throw new IllegalArgumentException(
                        "illegal character : " + hex[i] + ", " + hex[i + 1]);
            }
            // Each pair combines its high nibble with its low nibble: "A7" gives 10 << 4 + 7 =
            // 167, which is stored as byte -89.
            out[j] = (byte) ((msb << 4) + lsb);
        }
        return out;
    }

    /** 单个 HEX 字符 → 数值，非 HEX 字符返回 -1 */
    public static int hexValue(char c) {
        if ('0' <= c && c <= '9') return c - '0';
        if ('A' <= c && c <= 'F') return c - 'A' + 10;
        if ('a' <= c && c <= 'f') return c - 'a' + 10;
        return -1;
    }
}
