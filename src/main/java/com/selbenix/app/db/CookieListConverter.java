/*
 * Converts between a List of OkHttp cookies and the JSON text of one database column. greenDAO
 * calls convertToDatabaseValue on write and convertToEntityProperty on read. Each cookie becomes
 * an object with name, value, domain, path, expiresAt and three flags, and reading rebuilds it
 * through Cookie.Builder. Null maps to null in both directions. A JSONException is printed and
 * keeps whatever was converted before it.
 */
package com.selbenix.app.db;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a host's cookies in one TEXT column as a JSON array, one object per cookie with the
 * fields OkHttp needs to build it again.
 */
public class CookieListConverter implements PropertyConverter<List<Cookie>, String> {

    @Override
    public List<Cookie> convertToEntityProperty(String databaseValue) {
        // A null column gives a null list, not an empty one, so "nothing stored" stays distinct
        // from "no cookies".
        if (databaseValue == null) {
            return null;
        }
        List<Cookie> cookies = new ArrayList<>();
        try {
            // A bad entry ends the loop and drops every cookie after it. If the second of three
            // objects lacks "path", getString throws and the result holds only the first cookie.
            JSONArray array = new JSONArray(databaseValue);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(o.getString("name"))
                        .value(o.getString("value"))
                        .path(o.getString("path"))
                        .expiresAt(o.getLong("expiresAt"));
                // hostOnlyDomain makes the rebuilt cookie match only that exact host, while
                // domain() would also match its subdomains. This keeps the cookie's original
                // scope.
                if (o.getBoolean("hostOnly")) {
                    builder.hostOnlyDomain(o.getString("domain"));
                } else {
                    builder.domain(o.getString("domain"));
                }
                if (o.getBoolean("secure")) {
                    builder.secure();
                }
                if (o.getBoolean("httpOnly")) {
                    builder.httpOnly();
                }
                cookies.add(builder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cookies;
    }

    @Override
    public String convertToDatabaseValue(List<Cookie> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Writes the same keys that convertToEntityProperty reads. expiresAt is OkHttp's
        // millisecond timestamp.
        JSONArray array = new JSONArray();
        try {
            for (Cookie c : entityProperty) {
                array.put(new JSONObject()
                        .put("name", c.name())
                        .put("value", c.value())
                        .put("domain", c.domain())
                        .put("path", c.path())
                        .put("expiresAt", c.expiresAt())
                        .put("hostOnly", c.hostOnly())
                        .put("secure", c.secure())
                        .put("httpOnly", c.httpOnly()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list is stored as "[]" and reads back as an empty list, not null.
        return array.toString();
    }
}
