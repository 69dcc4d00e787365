package com.selbenix.app.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一条可播放的地址: name 为清晰度/标题, url 为播放地址, tag 为来源页面(或源的类型), headers 为请求头。
 */
public class SwitchVideoModel implements Serializable {
    private String name;
    private String url;
    private String tag;
    private HashMap<String, String> headers = new HashMap<>();
    private boolean click;

    public SwitchVideoModel(String name, String url) {
        this(name, url, url);
    }

    public SwitchVideoModel(String name, String url, String tag) {
        this.name = name;
        this.url = url;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public SwitchVideoModel setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public boolean isClick() {
        return click;
    }

    public SwitchVideoModel setClick(boolean click) {
        this.click = click;
        return this;
    }
}
