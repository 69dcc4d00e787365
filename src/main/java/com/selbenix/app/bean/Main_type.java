/*
 * Holder for one home category: its id, parent id and name, all kept as Strings, with setters that
 * return this.
 */
package com.selbenix.app.bean;

/**
 * 首页分类(App.Vod.Main_type)。
 */
public class Main_type {
    /**
     * The ids are Strings, so two categories must be compared with equals, not ==.
     */
    private String list_id;
    private String list_pid;
    private String list_name;

    public String getList_id() {
        return list_id;
    }

    public Main_type setList_id(String list_id) {
        this.list_id = list_id;
        return this;
    }

    public Main_type setList_pid(String list_pid) {
        this.list_pid = list_pid;
        return this;
    }

    public String getList_name() {
        return list_name;
    }

    public Main_type setList_name(String list_name) {
        this.list_name = list_name;
        return this;
    }
}
