/*
 * Serializable record that bundles an id with the five script strings a plugin supplies for one
 * video page. Every setter returns this, so a value can be assembled in one chained expression,
 * and the empty constructor leaves all fields null.
 */
package com.selbenix.app.plugin.bean;

import java.io.Serializable;

/**
 * The scripts a plugin runs on a video page: details, episodes, downloads, related videos and play address.
 */
public class VideoInfoPlugin implements Serializable {
    /**
     * Fixed serialization id, so the serialized form stays readable across recompiles as long as
     * the fields stay compatible.
     */
    static final long serialVersionUID = 42L;
    private Long id;
    private String videoInfoJS;
    private String playersJS;
    private String downloadsJS;
    private String videolikeJS;
    private String analysisJS;

    public VideoInfoPlugin() {
    }

    /**
     * The arguments follow field order: details, players, downloads, related videos, then
     * play-address analysis. All five scripts are Strings, so two swapped arguments still compile
     * and silently put a script in the wrong slot.
     */
    public VideoInfoPlugin(Long id, String videoInfoJS, String playersJS, String downloadsJS, String videolikeJS, String analysisJS) {
        this.id = id;
        this.videoInfoJS = videoInfoJS;
        this.playersJS = playersJS;
        this.downloadsJS = downloadsJS;
        this.videolikeJS = videolikeJS;
        this.analysisJS = analysisJS;
    }

    public Long getId() {
        return id;
    }

    public VideoInfoPlugin setId(Long id) {
        this.id = id;
        return this;
    }

    public String getVideoInfoJS() {
        return videoInfoJS;
    }

    public VideoInfoPlugin setVideoInfoJS(String videoInfoJS) {
        this.videoInfoJS = videoInfoJS;
        return this;
    }

    public String getPlayersJS() {
        return playersJS;
    }

    public VideoInfoPlugin setPlayersJS(String playersJS) {
        this.playersJS = playersJS;
        return this;
    }

    public String getDownloadsJS() {
        return downloadsJS;
    }

    public VideoInfoPlugin setDownloadsJS(String downloadsJS) {
        this.downloadsJS = downloadsJS;
        return this;
    }

    public String getVideolikeJS() {
        return videolikeJS;
    }

    public VideoInfoPlugin setVideolikeJS(String videolikeJS) {
        this.videolikeJS = videolikeJS;
        return this;
    }

    public String getAnalysisJS() {
        return analysisJS;
    }

    /**
     * Like every setter here, it returns this so calls can be chained after construction.
     */
    public VideoInfoPlugin setAnalysisJS(String analysisJS) {
        this.analysisJS = analysisJS;
        return this;
    }


}
