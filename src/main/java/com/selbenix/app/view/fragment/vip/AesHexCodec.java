/*
 * Builds a fresh Cipher on every call from the same key bytes, so each method is the inverse of
 * the other. encrypt turns UTF-8 text into hex, and decrypt turns that hex back into text.
 */
package com.selbenix.app.view.fragment.vip;

import com.selbenix.app.tool.crypto.CryptoUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gua(VIP) 接口的参数加密和响应解密: AES-128/ECB/PKCS5, 固定密钥, 密文为小写 hex。
 */
public class AesHexCodec {
    private static final byte[] KEY = "gua-vip-aes-key1".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // With PKCS5 padding the output is always whole 16-byte blocks. For example, a 20-byte
            // input gives 32 bytes, which is 64 hex characters.
            return CryptoUtil.toHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 不是本密钥加密的 hex 时抛出异常。
     */
    public static String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Whitespace around the hex is trimmed first. A wrong padding or bad hex throws, which
            // surfaces as the IllegalArgumentException below.
            return new String(cipher.doFinal(CryptoUtil.fromHex(hex.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("解密失败", e);
        }
    }
}
