/*
 * Checks the database wiring. One DaoManager holds one DaoSession whose DAOs are the same objects
 * MyApplication exposes. Cookies saved through CookieJarImpl are written to that database, read
 * back per host, merged with later responses, and filtered so expired cookies are not sent.
 */
package com.selbenix.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selbenix.app.MyApplication;
import com.selbenix.app.network.cookie.CookieJarImpl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Test
    public void oneSessionBehindEveryDao() {
        assertSame(DaoManager.getInstance(), DaoManager.getInstance());
        // Same instance, not just equal, so data written through MyApplication's static DAOs and
        // through the session share one identity cache.
        assertSame(DaoManager.getInstance().getDaoSession().getVodDao(), MyApplication.vodDao);
        assertSame(DaoManager.getInstance().getDaoSession().getRequestVodDao(), MyApplication.request_vodDao);
    }

    @Test
    public void cookiesKeptPerHostReadBack() {
        HttpUrl url = HttpUrl.get("http://api.vod.example/");
        Cookie cookie = new Cookie.Builder().name("sid").value("abc").domain("api.vod.example").path("/")
                .expiresAt(System.currentTimeMillis() + 3600_000L).httpOnly().build();
        new CookieJarImpl().saveFromResponse(url, Arrays.asList(cookie));
        // Clearing the session's cached entities makes the next load go to the database, so the
        // read proves the cookie was stored rather than held in memory.
        DaoManager.getInstance().getDaoSession().clear();

        // A fresh CookieJarImpl for every call shows that nothing is kept in the jar object
        // itself.
        List<Cookie> read = new CookieJarImpl().loadForRequest(url);
        assertEquals(Arrays.asList(cookie), read);
        // A different host gets an empty list, not null, since size() is called on it.
        assertEquals(0, new CookieJarImpl().loadForRequest(HttpUrl.get("http://other.example/")).size());

        // A later response that sets another cookie keeps the session; an expired one is not sent.
        Cookie lang = new Cookie.Builder().name("lang").value("zh").domain("api.vod.example").path("/").build();
        // An expiry of 1 ms after the epoch is already past, so the jar must drop this cookie.
        Cookie expired = new Cookie.Builder().name("old").value("x").domain("api.vod.example").path("/").expiresAt(1).build();
        new CookieJarImpl().saveFromResponse(url, Arrays.asList(lang, expired));
        // The expected order is the earlier sid, then the new lang. The second save adds to the
        // host's cookies instead of replacing them, and the expired one is left out.
        assertEquals(Arrays.asList("sid", "lang"), new CookieJarImpl().loadForRequest(url).stream().map(Cookie::name).collect(Collectors.toList()));
    }
}
