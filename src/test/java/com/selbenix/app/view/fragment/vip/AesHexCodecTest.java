/*
 * Checks that AesHexCodec.encrypt gives lowercase hex which decrypt turns back into the same JSON,
 * Chinese text included.
 */
package com.selbenix.app.view.fragment.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AesHexCodecTest {

    @Test
    public void roundTripsAndRejectsForeignText() {
        String params = "{\"keywords\":\"权力的游戏\",\"order_val\":1}";
        String hex = AesHexCodec.encrypt(params);

        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals(params, AesHexCodec.decrypt(hex));
        // An arbitrary 16-byte hex value, not taken from encrypt, must be refused with
        // IllegalArgumentException rather than decoded.
        assertThrows(IllegalArgumentException.class, () -> AesHexCodec.decrypt("00112233445566778899aabbccddeeff"));
    }
}
