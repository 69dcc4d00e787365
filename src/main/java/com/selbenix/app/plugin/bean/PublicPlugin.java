/*
 * Describes one plugin offered by the server: host, title, icon, content address, version and a
 * status flag. setStatus is the only mutator, so after parsing only the install state can change.
 */
package com.selbenix.app.plugin.bean;

import java.io.Serializable;

/**
 * 插件市场的一项(App.Plugin.PublicsPlugin, Gson 读取): status 0 未安装, 1 已安装, 2 有新版本。
 */
public class PublicPlugin implements Serializable {
    private String host;
    private String title;
    private String imgUrl;
    private String contentUrl;
    private int versionCode;
    private int status;

    public String getHost() {
        return host;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
