/*
 * Immutable holder for the values createSignedParams produces together. They belong to one
 * signature, so mixing fields from two instances gives a sign that no longer matches its nonce and
 * timestamp.
 */
package com.selbenix.app.tool.crypto;

/**
 * 一次请求的签名参数(X-Client-NonceStr/TimeStamp/Version/Sign 与 X-Auth-Token)。
 */
public class SignedParams {
    private final String nonce;
    private final String timestamp;
    private final String sdkVersion;
    /**
     * md5 over path, nonce, timestamp, version, app id and token; the path itself is not kept
     * here.
     */
    private final String sign;
    private final String token;

    public SignedParams(String nonce, String timestamp, String sdkVersion, String sign, String token) {
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.sdkVersion = sdkVersion;
        this.sign = sign;
        this.token = token;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }
}
