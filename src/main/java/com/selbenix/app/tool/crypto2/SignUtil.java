/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using a key and IV fixed in the
 * class. Any failure is printed and returned as an empty string, from Base64 that will not decode
 * to a wrong key or bad padding, so callers cannot tell it apart from plaintext that really is
 * empty.
 */
package com.selbenix.app.tool.crypto2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Nemo 播放地址规则的解密: AES-128/CBC/PKCS5, 默认密钥和 IV, 密文为 Base64(可带换行)。
 */
public class SignUtil {
    /**
     * Each of the two strings is 16 bytes in UTF-8. That makes this AES-128 and gives the 16-byte
     * IV that CBC requires; any other length would make cipher.init throw.
     */
    private static final byte[] DEFAULT_KEY = "nemo-rule-key-16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] DEFAULT_IV = "nemo-rule-iv-016".getBytes(StandardCharsets.UTF_8);

    /**
     * 解密失败时返回 ""。
     */
    public static String decryptWithDefaultKey(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DEFAULT_KEY, "AES"), new IvParameterSpec(DEFAULT_IV));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
