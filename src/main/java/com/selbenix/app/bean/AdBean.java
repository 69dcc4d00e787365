package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * The ad switches of the launch config: where an ad row shows (home, type, filter, search, video page banner) and the images and links it shows.
 */
public class AdBean implements Serializable {
    private boolean home;
    private boolean type;
    private boolean fliter;
    private boolean search;
    private boolean banner;
    private String bannerImg;
    private String bannerUrl;
    private String interstitialImg;
    private String interstitialUrl;

    public boolean isHome() {
        return home;
    }

    public boolean isType() {
        return type;
    }

    public boolean isFliter() {
        return fliter;
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isBanner() {
        return banner;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getInterstitialImg() {
        return interstitialImg;
    }

    public String getInterstitialUrl() {
        return interstitialUrl;
    }
}
