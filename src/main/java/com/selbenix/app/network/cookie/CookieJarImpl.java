/*
 * OkHttp cookie jar that keys the ApiCookie table by the exact request host, through the
 * application's shared DAO. Cookies saved while calling one host are therefore never offered to a
 * sibling host, even when their domain would match.
 */
package com.selbenix.app.network.cookie;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.ApiCookie;
import com.selbenix.app.greendao.gen.ApiCookieDao;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps one cookie list per request host in the database. A response's cookies replace the stored
 * ones of the same name, domain and path; the others are kept.
 */
public class CookieJarImpl implements  CookieJar{

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // An empty list writes nothing, so no row is created for a host that never set a cookie.
        if (cookies.size() > 0) {
            ApiCookie apiCookie = MyApplication.apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(url.host())).build().unique();
            if (apiCookie == null) {
                apiCookie = new ApiCookie();
                apiCookie.setHost(url.host());
            }
            // A fresh row has a null list, so the incoming cookies are stored unmerged.
            apiCookie.setCookieList(apiCookie.getCookieList() == null ? cookies : SubdomainCookieJar.mergeCookies(apiCookie.getCookieList(), cookies));
            // save inserts the new row or updates the found one.
            MyApplication.apiCookieDao.save(apiCookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        ApiCookie apiCookie = MyApplication.apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(url.host())).build().unique();
        if (apiCookie != null && apiCookie.getCookieList() != null) {
            List<Cookie> validCookies = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie cookie : apiCookie.getCookieList()) {
                // Expired cookies stay in the row and are only filtered out here. matches also
                // checks the domain, the path and the secure flag against this URL.
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    validCookies.add(cookie);
                }
            }
            return validCookies;
        }
        return new ArrayList<>();
    }
}
