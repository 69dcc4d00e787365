/*
 * Pairs a host name with the okhttp Cookie list set for it, plus a nullable Long id. The setters
 * return this, so the fields can be set in one chained call.
 */
package com.selbenix.app.bean;

import java.util.List;
import okhttp3.Cookie;

/**
 * The cookies a host has set, kept per host.
 */
public class ApiCookie {
    private Long id;
    private String host;
    private List<Cookie> cookieList;

    public ApiCookie() {
    }

    public ApiCookie(Long id, String host, List<Cookie> cookieList) {
        this.id = id;
        this.host = host;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // here.
        this.cookieList = cookieList;
    }

    public Long getId() {
        return id;
    }

    public ApiCookie setId(Long id) {
        this.id = id;
        return this;
    }

    public String getHost() {
        return host;
    }

    public ApiCookie setHost(String host) {
        this.host = host;
        return this;
    }

    public List<Cookie> getCookieList() {
        return cookieList;
    }

    public ApiCookie setCookieList(List<Cookie> cookieList) {
        this.cookieList = cookieList;
        return this;
    }


}
