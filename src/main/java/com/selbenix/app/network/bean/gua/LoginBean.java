/*
 * Holds the session pair from a login response; both fields stay null until the converter or the
 * setters fill them.
 */
package com.selbenix.app.network.bean.gua;

/**
 * Gua 登录的返回(解密后的 token_id 和 token)。
 */
public class LoginBean {
    private String token_id;
    private String token;

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
