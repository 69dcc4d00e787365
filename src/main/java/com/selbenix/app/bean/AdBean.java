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

    public void setHome(boolean home) {
        this.home = home;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public boolean isFliter() {
        return fliter;
    }

    public void setFliter(boolean fliter) {
        this.fliter = fliter;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getInterstitialImg() {
        return interstitialImg;
    }

    public void setInterstitialImg(String interstitialImg) {
        this.interstitialImg = interstitialImg;
    }

    public String getInterstitialUrl() {
        return interstitialUrl;
    }

    public void setInterstitialUrl(String interstitialUrl) {
        this.interstitialUrl = interstitialUrl;
    }
}
