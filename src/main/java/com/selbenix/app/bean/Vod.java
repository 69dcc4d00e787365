/*
 * Carries one video's data through lists, the video page and saved favourites. A new item is built
 * with the no-argument constructor plus chained setters, as DoubanLoader.parse does, while the
 * full constructor sets every stored field at once. check and showCheck are transient: Java
 * serialization skips them, so they come back false after a round trip.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * A video as the lists, the video page and the favourites keep it. Stored through VodDao; isCollection marks a favourite.
 */
public class Vod implements Serializable {
    /**
     * Fixed at 42 so serialized Vod objects still read back after compatible field changes.
     * Changing it makes data serialized earlier unreadable.
     */
    static final long serialVersionUID = 42L;
    /**
     * Boxed so it can be null. The Douban parser never sets it, so its items have a null id.
     */
    private Long id;
    private String host;
    private String url;
    private String title;
    private String subtitle;
    private String imgUrl;
    private String maxImgUrl;
    private String remarks;
    /**
     * score, total and the other numbers are kept as text exactly as the source gave them. An
     * example is a rating string such as "8.1".
     */
    private String score;
    private String info;
    private String total;
    private String content;
    private String doubanID;
    private boolean ad;
    private boolean mHMovie;
    private boolean collection;
    private long saveCollectionTime;
    /**
     * Neither flag is among the full constructor's arguments, so they start false there as well.
     */
    private transient boolean check;
    private transient boolean showCheck;

    public Vod() {
    }

    /**
     * Arguments follow field order from id to saveCollectionTime. check and showCheck are not
     * taken and start false.
     */
    public Vod(Long id, String host, String url, String title, String subtitle, String imgUrl, String maxImgUrl, String remarks, String score, String info, String total, String content, String doubanID, boolean ad, boolean mHMovie, boolean collection, long saveCollectionTime) {
        this.id = id;
        this.host = host;
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.imgUrl = imgUrl;
        this.maxImgUrl = maxImgUrl;
        this.remarks = remarks;
        this.score = score;
        this.info = info;
        this.total = total;
        this.content = content;
        this.doubanID = doubanID;
        this.ad = ad;
        this.mHMovie = mHMovie;
        this.collection = collection;
        this.saveCollectionTime = saveCollectionTime;
    }

    public Long getId() {
        return id;
    }

    public Vod setId(Long id) {
        this.id = id;
        return this;
    }

    public String getHost() {
        return host;
    }

    public Vod setHost(String host) {
        this.host = host;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Vod setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Vod setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Vod setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Vod setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getMaxImgUrl() {
        return maxImgUrl;
    }

    public Vod setMaxImgUrl(String maxImgUrl) {
        this.maxImgUrl = maxImgUrl;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Vod setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getScore() {
        return score;
    }

    public Vod setScore(String score) {
        this.score = score;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public Vod setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getTotal() {
        return total;
    }

    public Vod setTotal(String total) {
        this.total = total;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Vod setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDoubanID() {
        return doubanID;
    }

    public Vod setDoubanID(String doubanID) {
        this.doubanID = doubanID;
        return this;
    }

    public boolean isAd() {
        return ad;
    }

    public Vod setAd(boolean ad) {
        this.ad = ad;
        return this;
    }

    public boolean isMHMovie() {
        return mHMovie;
    }

    public Vod setMHMovie(boolean mHMovie) {
        this.mHMovie = mHMovie;
        return this;
    }

    public boolean isCollection() {
        return collection;
    }

    public Vod setCollection(boolean collection) {
        this.collection = collection;
        return this;
    }

    public long getSaveCollectionTime() {
        return saveCollectionTime;
    }

    public Vod setSaveCollectionTime(long saveCollectionTime) {
        this.saveCollectionTime = saveCollectionTime;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public Vod setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public Vod setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

}
