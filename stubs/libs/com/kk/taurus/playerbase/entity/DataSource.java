// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: what to play, written from the app's calls.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;
import java.util.HashMap;

public class DataSource implements Serializable {

    private long id;
    private String data;
    private String tag;
    private String title;
    private HashMap<String, String> extra;
    private int startPos;

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Request headers for the media URL. */
    public HashMap<String, String> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }

    public int getStartPos() {
        return startPos;
    }
}
