/*
 * Serializable holder of one special: its texts and images, counters, score and the films it
 * contains. The setters return this, so a special can be built in one chain.
 */
package com.selbenix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题(App.Special.*): addTime 为秒, vodList 为专题内影片。
 */
public class Special implements Serializable {
    /**
     * special_id is a primitive long, so an unset id reads 0, not null.
     */
    private long special_id;
    private String title;
    private String ename;
    private String logImg;
    private String imgUrl;
    private String content;
    private long type;
    /**
     * addTime is in seconds, so multiply it by 1000 before using it as a millisecond time. For
     * example, 60 seconds becomes 60000 ms.
     */
    private long addTime;
    /**
     * The total, daily, weekly and monthly hit counts are four separate stored values; none is
     * computed from another here.
     */
    private long hits;
    private long hits_day;
    private long hits_week;
    private long hits_month;
    private long stars;
    private long up;
    private long down;
    /**
     * score is a double, unlike the whole-number counters, so it can hold fractions such as 8.5.
     */
    private double score;
    /**
     * vodList is stored as given, not copied, and is null until it is set.
     */
    private List<Vod> vodList;

    public long getSpecial_id() {
        return special_id;
    }

    public Special setSpecial_id(long special_id) {
        this.special_id = special_id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Special setTitle(String title) {
        this.title = title;
        return this;
    }

    public Special setEname(String ename) {
        this.ename = ename;
        return this;
    }

    public String getLogImg() {
        return logImg;
    }

    public Special setLogImg(String logImg) {
        this.logImg = logImg;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Special setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Special setContent(String content) {
        this.content = content;
        return this;
    }

    public Special setType(long type) {
        this.type = type;
        return this;
    }

    public long getAddTime() {
        return addTime;
    }

    public Special setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public Special setHits(long hits) {
        this.hits = hits;
        return this;
    }

    public Special setHits_day(long hits_day) {
        this.hits_day = hits_day;
        return this;
    }

    public Special setHits_week(long hits_week) {
        this.hits_week = hits_week;
        return this;
    }

    public Special setHits_month(long hits_month) {
        this.hits_month = hits_month;
        return this;
    }

    public Special setStars(long stars) {
        this.stars = stars;
        return this;
    }

    public Special setUp(long up) {
        this.up = up;
        return this;
    }

    public Special setDown(long down) {
        this.down = down;
        return this;
    }

    public double getScore() {
        return score;
    }

    public Special setScore(double score) {
        this.score = score;
        return this;
    }

    public List<Vod> getVodList() {
        return vodList;
    }

    public Special setVodList(List<Vod> vodList) {
        this.vodList = vodList;
        return this;
    }
}
