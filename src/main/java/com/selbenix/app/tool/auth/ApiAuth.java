package com.selbenix.app.tool.auth;

/**
 * 切换源接口下发的认证值(xxx_api_auth): 解析时存下, 请求时作为 Cookie 带上。
 */
public class ApiAuth {
    private static volatile String auth = "";

    public static String getAuth() {
        return auth;
    }

    public static void setAuth(String value) {
        auth = value == null ? "" : value;
    }

    /**
     * 与 getAuth 同一个值。
     */
    public static String getAuthValue() {
        return auth;
    }
}
