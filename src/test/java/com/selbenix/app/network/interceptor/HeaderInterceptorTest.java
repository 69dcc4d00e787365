/*
 * Sends a form POST through HeaderInterceptor and checks the headers and body it forwards:
 * version, auth token, nonce, timestamp, a path-based MD5 sign, an AES-encrypted accessToken, the
 * User-Agent prefix, and a time field appended to the form. CryptoUtil.TOKEN is a static, so the
 * test sets it first and clears it at the end.
 */
package com.selbenix.app.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbenix.app.tool.crypto.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderInterceptorTest {

    @Test
    public void signsThePathAndAppendsTimeToTheForm() throws Exception {
        CryptoUtil.TOKEN = "tok-1";
        InterceptorTestSupport support = new InterceptorTestSupport();
        Request request = new Request.Builder().url("http://api.no4book.com/api/app/video/list?page=2")
                .post(new FormBody.Builder().add("keyword", "老友记").build()).build();

        support.run(new HeaderInterceptor(), request);
        Request sent = support.recorded;

        String nonce = sent.header("X-Client-NonceStr");
        String timestamp = sent.header("X-Client-TimeStamp");
        // The expected version comes from CryptoUtil itself, so the test does not hard-code it.
        assertEquals(CryptoUtil.createSignedParams("x").getSdkVersion(), sent.header("X-Client-Version"));
        assertEquals("tok-1", sent.header("X-Auth-Token"));
        // The sign covers the encoded path only, so a verifier can rebuild it from the headers.
        String expected = md5("/api/app/video/list" + nonce + timestamp + sent.header("X-Client-Version")
                + CryptoUtil.APP_ID + "tok-1");
        assertEquals(expected, sent.header("X-Client-Sign"));
        // accessToken is a fresh nonce under the request key.
        String nonce2 = CryptoUtil.decryptAesHex(sent.header("accessToken"), CryptoUtil.deriveKey(true));
        // The decrypted nonce must be exactly 32 lower-case hex characters.
        assertTrue(nonce2.matches("[0-9a-f]{32}"));
        assertTrue(sent.header("User-Agent").startsWith("ufamczto/2.4.0"));

        Buffer body = new Buffer();
        sent.body().writeTo(body);
        String form = body.readUtf8();
        // The caller's field stays first and is UTF-8 percent-encoded, and time is appended after
        // it. The whole form is the failure message, so a mismatch shows the actual body.
        assertTrue(form, form.startsWith("keyword=%E8%80%81%E5%8F%8B%E8%AE%B0&time="));
        // Clears the static token so later tests start without it.
        CryptoUtil.TOKEN = "";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
