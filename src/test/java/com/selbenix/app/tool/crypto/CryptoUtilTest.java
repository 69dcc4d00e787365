/*
 * Checks that CryptoUtil's AES hex encryption round-trips JSON with non-ASCII text. It also checks
 * that the keys deriveKey gives for true and false differ. Decrypting under the wrong key, or
 * input that is not hex, must return null.
 */
package com.selbenix.app.tool.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void requestAndResponseKeysRoundTripApart() {
        String json = "{\"success\":true,\"data\":{\"detail\":{\"token\":\"t-9\"}},\"title\":\"老友记\"}";
        String hex = CryptoUtil.encryptAesHex(json, CryptoUtil.deriveKey(false));

        assertEquals(json, CryptoUtil.decryptAesHex(hex, CryptoUtil.deriveKey(false)));
        // The two derived keys must differ, so text made with one key cannot be read with the
        // other.
        assertNotEquals(CryptoUtil.deriveKey(true), CryptoUtil.deriveKey(false));
        // Text under the other key, or not hex at all, gives null rather than an exception.
        assertNull(CryptoUtil.decryptAesHex(hex, CryptoUtil.deriveKey(true)));
        assertNull(CryptoUtil.decryptAesHex("not hex", CryptoUtil.deriveKey(false)));
    }
}
