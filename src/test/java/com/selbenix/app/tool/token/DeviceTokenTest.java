/*
 * Checks the layout of the Base64 string from DeviceToken.generateToken. It decodes to 18 bytes.
 * The first 4 are the current Unix time in seconds, bytes 8 and 9 are 3 and 0, and the last 4 are
 * TextUtil.computeHash of a Base64 HMAC-SHA1 over the first 14 bytes.
 */
package com.selbenix.app.tool.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceTokenTest {

    @Test
    public void buildsAnEighteenByteTokenEndingInTheHashOfItsHmac() throws Exception {
        long before = System.currentTimeMillis() / 1000L;
        String token = DeviceToken.generateToken();

        assertTrue(token.matches("[A-Za-z0-9+/=]+"));
        byte[] bytes = Base64.decode(token, Base64.DEFAULT);
        assertEquals(18, bytes.length);
        // Masking with 0xFFFFFFFFL reads the 4 big-endian bytes as unsigned, so times past 2^31
        // seconds stay positive.
        long seconds = ByteBuffer.wrap(bytes, 0, 4).getInt() & 0xFFFFFFFFL;
        // The 5-second window allows for the clock moving on between the reading above and the one
        // the token takes.
        assertTrue(seconds >= before && seconds <= before + 5);
        assertEquals(3, bytes[8]);
        assertEquals(0, bytes[9]);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), "HmacSHA1"));
        // The HMAC is recomputed over bytes 0 to 13 and Base64-encoded without line breaks before
        // it is hashed, for comparison with bytes 14 to 17.
        String hmac = Base64.encodeToString(mac.doFinal(Arrays.copyOf(bytes, 14)), Base64.NO_WRAP);
        assertEquals(TextUtil.computeHash(hmac), ByteBuffer.wrap(bytes, 14, 4).getInt());
    }
}
