/*
 * Serializable record of one category page, tied to its plugin through vpId while id identifies
 * the page itself. The list fields keep the caller's list references, and each setter returns this
 * for chaining.
 */
package com.selbenix.app.plugin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One category page of a plugin (vpId is the plugin's id): its url, list script, filter scripts and url rewrite rules.
 */
public class VideosPlugin implements Serializable {
    static final long serialVersionUID = 42L;
    private Long id;
    /**
     * Holds the owning plugin's id. Since id and vpId are both Long, mixing them up compiles but
     * links the page to the wrong plugin.
     */
    private Long vpId;
    private String url;
    private String typeTitle;
    private String videosJS;
    /**
     * One script per filter, kept by reference rather than copied; it stays null until set.
     */
    private List<String> filtersJS;
    /**
     * Follows the same reference rule as filtersJS: the caller's list is stored as is.
     */
    private List<String> rewriteUrl;

    public VideosPlugin() {
    }

    /**
     * The arguments follow field order. url, typeTitle and videosJS are all Strings and the two
     * lists share a type, so a swapped pair compiles without warning.
     */
    public VideosPlugin(Long id, Long vpId, String url, String typeTitle, String videosJS, List<String> filtersJS, List<String> rewriteUrl) {
        this.id = id;
        this.vpId = vpId;
        this.url = url;
        this.typeTitle = typeTitle;
        this.videosJS = videosJS;
        this.filtersJS = filtersJS;
        this.rewriteUrl = rewriteUrl;
    }

    public Long getId() {
        return id;
    }

    public VideosPlugin setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getVpId() {
        return vpId;
    }

    public VideosPlugin setVpId(Long vpId) {
        this.vpId = vpId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public VideosPlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public VideosPlugin setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
        return this;
    }

    public String getVideosJS() {
        return videosJS;
    }

    public VideosPlugin setVideosJS(String videosJS) {
        this.videosJS = videosJS;
        return this;
    }

    public List<String> getFiltersJS() {
        return filtersJS;
    }

    public VideosPlugin setFiltersJS(List<String> filtersJS) {
        this.filtersJS = filtersJS;
        return this;
    }

    public List<String> getRewriteUrl() {
        return rewriteUrl;
    }

    public VideosPlugin setRewriteUrl(List<String> rewriteUrl) {
        this.rewriteUrl = rewriteUrl;
        return this;
    }


}
