/*
 * Checks SignUtil.decryptWithDefaultKey against a rule encrypted here the way its sender does:
 * AES/CBC with PKCS5 padding under a fixed key and IV, then Base64. The matching cipher text must
 * come back as the original JSON. Input that cannot be decrypted gives an empty string.
 */
package com.selbenix.app.tool.crypto2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUtilTest {

    @Test
    public void decryptsTheRuleAndFailsToEmpty() {
        String rule = "{\"parseSuccess\":true,\"items\":[{\"resolution\":\"HD\",\"url\":\"http://v.example/a.m3u8\"}]}";
        String cipher = encrypt(rule);

        assertEquals(rule, SignUtil.decryptWithDefaultKey(cipher));
        // "AAAA" is valid Base64 for three bytes, less than one 16-byte AES block, so decryption
        // fails and the method returns "" instead of throwing.
        assertEquals("", SignUtil.decryptWithDefaultKey("AAAA"));
    }

    /** As the rule's sender encrypts it. */
    private static String encrypt(String plain) {
        try {
            // The key and IV strings are 16 UTF-8 bytes each, the sizes AES-128 and its block
            // need.
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec("nemo-rule-key-16".getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec("nemo-rule-iv-016".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            // A missing algorithm is a failure of the test setup, so it is rethrown unchecked.
            throw new AssertionError(e);
        }
    }
}
