/*
 * Serializable search-history entry with a nullable Long id, the word and its search time. The
 * setters return this so an entry can be built in one chain.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * A search word of the search history, with the time it was last searched.
 */
public class SearchKey implements Serializable {
    /**
     * A fixed serialVersionUID, as in the other stored records, so serialized entries stay
     * readable after compatible changes.
     */
    static final long serialVersionUID = 42L;
    private Long id;
    private String key;
    /**
     * time reads 0 until it is set, so in an ascending sort by time an entry without a time comes
     * before every entry that has one.
     */
    private long time;

    public SearchKey() {
    }

    public SearchKey(Long id, String key, long time) {
        this.id = id;
        this.key = key;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public SearchKey setId(Long id) {
        this.id = id;
        return this;
    }

    public String getKey() {
        return key;
    }

    public SearchKey setKey(String key) {
        this.key = key;
        return this;
    }

    public long getTime() {
        return time;
    }

    public SearchKey setTime(long time) {
        this.time = time;
        return this;
    }


}
