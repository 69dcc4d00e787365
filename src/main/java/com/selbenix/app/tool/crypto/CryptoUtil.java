/*
 * Supplies what a signed, encrypted API request needs. createSignedParams bundles a fresh nonce,
 * the current millisecond timestamp and an md5 signature into SignedParams, deriveKey gives the
 * key for each direction, and the AES helpers turn text into and out of hex. TOKEN is shared
 * mutable state read on every signing call, so a request signed before login carries an empty
 * token.
 */
package com.selbenix.app.tool.crypto;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * no4book 接口的加解密和签名: 请求/响应各用一把由 APP_ID 派生的 AES-128 密钥(ECB/PKCS5, 密文为小写 hex),
 * 签名为 md5(path + nonce + timestamp + sdkVersion + APP_ID + token)。
 */
public class CryptoUtil {
    public static final String PLATFORM = "ios";
    public static final String APP_ID = "10001";
    public static final String SDK_VERSION = "2.4.0";
    /** 登录后由 MovieApi.login 写入 */
    public static String TOKEN = "";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static SignedParams createSignedParams(String path) {
        String nonce = generateNonce();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // A null TOKEN is treated as empty so the signed string never contains the literal text
        // null.
        String token = TOKEN == null ? "" : TOKEN;
        // The fields are joined without separators in this fixed order, so reordering them changes
        // every signature. The token signed here is the same one returned in SignedParams, so the
        // two always agree.
        String sign = md5(path + nonce + timestamp + SDK_VERSION + APP_ID + token);
        return new SignedParams(nonce, timestamp, SDK_VERSION, sign, token);
    }

    /**
     * 请求(true)或响应(false)用的 16 字符密钥。
     */
    public static String deriveKey(boolean request) {
        // Takes the first 16 hex characters of an md5 digest, giving 16 ASCII bytes that
        // SecretKeySpec uses as a 128-bit AES key. The request and response keys differ only in
        // the last word hashed.
        return md5(APP_ID + ":" + PLATFORM + ":" + (request ? "request" : "response")).substring(0, 16);
    }

    /**
     * 32 位随机小写 hex。
     */
    public static String generateNonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        // 16 random bytes give 32 hex characters.
        return toHex(bytes);
    }

    /**
     * 加密失败时返回 null。
     */
    public static String encryptAesHex(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string's UTF-8 bytes are the raw key; a key of any length other than 16, 24
            // or 32 bytes makes init throw, which here yields null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return toHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密失败(非 hex、密钥不对)时返回 null。
     */
    public static String decryptAesHex(String hex, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Whitespace around the text is trimmed first. fromHex's exceptions for an odd length
            // or bad characters land in the catch and give null, as do padding errors caused by a
            // wrong key.
            return new String(cipher.doFinal(fromHex(hex.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to run; wrapping the
            // exception spares each caller a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF after the shift drops the sign extension of negative bytes, so byte
            // -1 (0xFF) gives "f" then "f". Character.forDigit yields lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex length " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // Recombines the two digits: "a3" gives 10 << 4 | 3 = 163, which is stored as byte
            // -93.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
