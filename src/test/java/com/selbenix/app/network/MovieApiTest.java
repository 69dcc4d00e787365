package com.selbenix.app.network;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MovieApiTest {

    /**
     * Wraps the link as "AA" + link + "ZZ" and Base64-encodes it with NO_WRAP, so the encoded text
     * has no line breaks.
     */
    private static String thunder(String link) {
        return "thunder://" + Base64.encodeToString(("AA" + link + "ZZ").getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void decodesAThunderLinkToItsMagnet() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=ep01";
        assertEquals(magnet, MovieApi.decodeThunderLink(thunder(magnet)));
    }

    @Test
    public void keepsLinksThatAreNotMagnets() {
        String http = thunder("http://dl.example/ep01.mp4");
        assertEquals(http, MovieApi.decodeThunderLink(http));
        assertEquals("ed2k://|file|a.mkv|1|abc|/", MovieApi.decodeThunderLink("ed2k://|file|a.mkv|1|abc|/"));
        assertEquals("", MovieApi.decodeThunderLink(""));
    }
}
