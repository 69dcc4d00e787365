/*
 * Immutable payload holding one category id string, set once and read back by receivers.
 */
package com.selbenix.app.event;

/**
 * 首页分类切换事件, ApiHomeMainFragment 按 listId 选中对应的分类页。
 */
public class HomeNavEvent {
    private final String listId;

    public HomeNavEvent(String listId) {
        this.listId = listId;
    }

    public String getListId() {
        return listId;
    }
}
