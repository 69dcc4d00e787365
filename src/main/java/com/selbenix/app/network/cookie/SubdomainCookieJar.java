/*
 * OkHttp cookie jar that stores cookies under each cookie's own domain rather than the request
 * host, so a request can also pick up rows saved for its parent domains. saveFromResponse creates
 * or merges one row per domain it sees. mergeCookies is shared with CookieJarImpl. loadForRequest
 * fetches every candidate domain in one IN query and filters the combined cookies.
 */
package com.selbenix.app.network.cookie;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.ApiCookie;
import com.selbenix.app.greendao.gen.ApiCookieDao;
import com.selbenix.app.upnp.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SubdomainCookieJar implements CookieJar{


    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies.size() > 0) {
            // Each domain in the response gets its own row. Every such row has the full
            // response list merged into it, not just the cookies for that domain.
            for (Cookie cookie : cookies){
                // When several cookies share a domain, the same row is visited again. Merging the
                // same incoming list a second time leaves the same contents.
                ApiCookie apiCookie = MyApplication.apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(cookie.domain())).build().unique();
                if (apiCookie == null) {
                    apiCookie = new ApiCookie();
                    apiCookie.setHost(cookie.domain());
                    apiCookie.setCookieList(cookies);
                    MyApplication.apiCookieDao.save(apiCookie);
                }else {
                    apiCookie.setCookieList(mergeCookies(apiCookie.getCookieList(), cookies));
                    MyApplication.apiCookieDao.update(apiCookie);
                }
            }
        }
    }

    /**
     * Keeps each stored cookie that no incoming cookie matches by name, domain and path, then
     * appends every incoming cookie. For example, stored sid and lang plus incoming sid give lang
     * followed by the new sid. Neither input list is modified.
     */
    static List<Cookie> mergeCookies(List<Cookie> stored, List<Cookie> incoming) {
        List<Cookie> merged = new ArrayList<>();
        for (Cookie old : stored) {
            boolean replaced = false;
            for (Cookie c : incoming) {
                if (c.name().equals(old.name()) && c.domain().equals(old.domain()) && c.path().equals(old.path())) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                merged.add(old);
            }
        }
        merged.addAll(incoming);
        return merged;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String hostKey = url.host();
        List<String> domains = new ArrayList<>();
        // host and each parent domain, without the bare top-level part
        String[] labels = hostKey.split("\\.");
        for (int start = 0;start < labels.length;start++){
            if (start == labels.length - 1){
                break;
            }
            String domain = labels[start];
            for (int i = start + 1;i < labels.length;i++){
                domain += "."+labels[i];
            }
            domains.add(domain);
        }
        List<ApiCookie> list = MyApplication.apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.in(domains)).build().list();
        if (!ListUtils.isEmpty(list)){
            List<Cookie> cookies = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (ApiCookie apiCookie : list){
                for (Cookie cookie : apiCookie.getCookieList()){
                    // Expired cookies are skipped but not deleted. A cookie is kept only if it
                    // matches this URL's domain, path and scheme.
                    if (cookie.expiresAt() > now && cookie.matches(url)){
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }
        return new ArrayList<>();
    }
}
