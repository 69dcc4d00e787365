/*
 * Converts Set-Cookie response headers into OkHttp Cookie objects, and a cookie list into a
 * request Cookie header value. Both methods are static and keep no state.
 */
package com.selbenix.app.network.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public class CookieUtils {
    public static List<Cookie> parseCookies(HttpUrl httpUrl, Headers headers) {
        List<String> stringList = headers.values("Set-Cookie");
        List<Cookie> cookies = null;
        int size = stringList.size();
        for (int i = 0 ; i < size ; i++) {
            Cookie cookie = Cookie.parse(httpUrl , stringList.get(i));
            // Values that Cookie.parse rejects come back null and are dropped silently.
            if (cookie != null) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                cookies.add(cookie);

            }
        }
        // The list is created only once a cookie parses. Callers get an unmodifiable list either
        // way, which is empty when nothing parsed.
        return cookies != null
                ? Collections.unmodifiableList(cookies)
                : Collections.<Cookie>emptyList();
    }

    public static String toCookieHeader(List<Cookie> cookies) {
        StringBuilder result = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                result.append("; ");
            }
            Cookie cookie = cookies.get(i);
            // Only the name and value are written. For cookies a=1 and b=2 the result is "a=1;
            // b=2", and an empty list yields an empty string.
            result.append(cookie.name()).append('=').append(cookie.value());
        }
        return result.toString();
    }
}
