/*
 * Describes one entry of the plugin bar. It has only the default constructor and void setters, so
 * it is filled field by field, for example by a JSON mapper. type and versionCode are text, so the
 * 1 and 2 named above arrive as strings such as "1", not ints. The nested WebPluginResponse wraps
 * the list of entries.
 */
package com.selbenix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页插件栏的一项: type 1 为插件(按 host 安装/打开), type 2 为网页(contentUrl)。
 */
public class WebPlugin implements Serializable {
    private String imgUrl;
    private String title;
    private String subTitle;
    private String contentUrl;
    private String host;
    /**
     * Kept as a String. Compared as text, "10" sorts before "9", so a numeric comparison needs
     * parsing first.
     */
    private String versionCode;
    private String type;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * App.Plugin.MixedPlugin 的返回: data.webPlugins。
     */
    public static class WebPluginResponse {
        /**
         * Starts null, and nothing in the class puts an empty list in its place.
         */
        private List<WebPlugin> webPlugins;

        public List<WebPlugin> getWebPlugins() {
            return webPlugins;
        }

        public void setWebPlugins(List<WebPlugin> webPlugins) {
            this.webPlugins = webPlugins;
        }
    }
}
