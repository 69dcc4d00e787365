/*
 * A trailer entry for a horizontal list. It holds the page url, cover, title, length text and a
 * click flag that starts false. Setters return this for chained building, except setClick.
 */
package com.selbenix.app.douban.bean;

import java.io.Serializable;

/**
 * 豆瓣预告片: url 为预告页, length 为时长, click 为正在播放。
 */
public class DoubanVideo implements Serializable {
    private String url;
    private String imgUrl;
    private String length;
    private String title;
    private boolean click;

    public String getUrl() {
        return url;
    }

    public DoubanVideo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public DoubanVideo setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getLength() {
        return length;
    }

    public DoubanVideo setLength(String length) {
        this.length = length;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DoubanVideo setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Returns void, unlike the other setters, so in a setter chain it can only be the last call.
     */
    public void setClick(boolean click) {
        this.click = click;
    }
}
