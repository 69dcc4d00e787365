/*
 * Holds one plugin's search configuration as a serializable record. Each setter returns the same
 * instance, so a value can be filled in one chain such as new
 * SearchVideosPlugin().setId(1L).setUrl(u), and the empty constructor leaves every field null
 * until it is set.
 */
package com.selbenix.app.plugin.bean;

import java.io.Serializable;

/**
 * A plugin's search page: its url (the keyword goes in it) and the script that reads the results.
 */
public class SearchVideosPlugin implements Serializable {
    /**
     * Declared explicitly so the serialization id stays the same across recompiles; changing it
     * makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 42L;
    private Long id;
    private String url;
    private String searchTitle;
    private String videosJS;

    public SearchVideosPlugin() {
    }

    /**
     * Stores all four arguments as given, with no checks, so null values are kept.
     */
    public SearchVideosPlugin(Long id, String url, String searchTitle, String videosJS) {
        this.id = id;
        this.url = url;
        this.searchTitle = searchTitle;
        this.videosJS = videosJS;
    }

    public Long getId() {
        return id;
    }

    public SearchVideosPlugin setId(Long id) {
        this.id = id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public SearchVideosPlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public SearchVideosPlugin setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
        return this;
    }

    public String getVideosJS() {
        return videosJS;
    }

    public SearchVideosPlugin setVideosJS(String videosJS) {
        this.videosJS = videosJS;
        return this;
    }


}
