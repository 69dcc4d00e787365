package com.selbenix.app.event;

/**
 * 观看记录变化事件, RecordFragment 收到后刷新列表。
 */
public class RecordEvent {
}
