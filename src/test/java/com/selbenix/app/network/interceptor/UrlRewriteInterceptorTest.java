/*
 * Sends GET requests through UrlRewriteInterceptor and checks the forwarded URL and headers. An
 * ordinary request keeps its query and gains platform, version and serial parameters plus a cookie
 * built from ApiAuth. A reqplay request is redirected to a parser URL and gets no cookie. ApiAuth
 * is static, so @After resets it to empty.
 */
package com.selbenix.app.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbenix.app.tool.auth.ApiAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlRewriteInterceptorTest {

    @After
    public void clearAuth() {
        // Without this reset, the auth value set in one test would stay in place for the next.
        ApiAuth.setAuth("");
    }

    @Test
    public void addsDeviceParamsAndTheAuthCookie() throws Exception {
        ApiAuth.setAuth("abc123");
        InterceptorTestSupport support = new InterceptorTestSupport();

        support.run(new UrlRewriteInterceptor(), new Request.Builder().url("http://android.xiaoxiaoapps.com/vod/list?page=1").build());

        HttpUrl url = support.recorded.url();
        assertEquals("GET", support.recorded.method());
        assertEquals("1", url.queryParameter("page"));
        assertEquals("android", url.queryParameter("platform"));
        assertEquals("2.2.4", url.queryParameter("version"));
        // OkHttp returns "" for a parameter that is present with an empty value and null for one
        // that is absent, so this checks that serial is added with an empty value.
        assertEquals("", url.queryParameter("serial"));
        assertEquals("xxx_api_auth=abc123", support.recorded.header("Cookie"));
    }

    @Test
    public void replacesAPlayRequestByTheParser() throws Exception {
        ApiAuth.setAuth("abc123");
        InterceptorTestSupport support = new InterceptorTestSupport();

        support.run(new UrlRewriteInterceptor(), new Request.Builder().url("http://android.xiaoxiaoapps.com/vod/reqplay/778?playindex=3").build());

        HttpUrl url = support.recorded.url();
        assertEquals("player.example", url.host());
        assertEquals("/parse.php", url.encodedPath());
        // The path segment 778 becomes id, and playindex=3 becomes index. The original host and
        // path are replaced.
        assertEquals("778", url.queryParameter("id"));
        assertEquals("3", url.queryParameter("index"));
        // _t only has to parse as a positive long.
        assertTrue(Long.parseLong(url.queryParameter("_t")) > 0);
        assertNull(support.recorded.header("Cookie"));
    }
}
