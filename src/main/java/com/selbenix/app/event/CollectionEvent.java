package com.selbenix.app.event;

/**
 * 收藏变化事件, CollectionFragment 收到后刷新列表。
 */
public class CollectionEvent {
}
