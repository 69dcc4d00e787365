/*
 * Serializable record of a plugin's home-page configuration, built either through the
 * four-argument constructor or by chaining the setters, each of which returns this same instance.
 */
package com.selbenix.app.plugin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A plugin's home page: its url, the script that reads the banners and one script per list of videos.
 */
public class VideoHomePlugin implements Serializable {
    static final long serialVersionUID = 42L;
    private Long id;
    private String url;
    private String bannerHomeJS;
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show
     * through getVideosJS; it stays null until set.
     */
    private List<String> videosJS;

    public VideoHomePlugin() {
    }

    public VideoHomePlugin(Long id, String url, String bannerHomeJS, List<String> videosJS) {
        this.id = id;
        this.url = url;
        this.bannerHomeJS = bannerHomeJS;
        this.videosJS = videosJS;
    }

    public Long getId() {
        return id;
    }

    public VideoHomePlugin setId(Long id) {
        this.id = id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public VideoHomePlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getBannerHomeJS() {
        return bannerHomeJS;
    }

    public VideoHomePlugin setBannerHomeJS(String bannerHomeJS) {
        this.bannerHomeJS = bannerHomeJS;
        return this;
    }

    public List<String> getVideosJS() {
        return videosJS;
    }

    /**
     * Keeps the given list reference; passing null clears it.
     */
    public VideoHomePlugin setVideosJS(List<String> videosJS) {
        this.videosJS = videosJS;
        return this;
    }


}
