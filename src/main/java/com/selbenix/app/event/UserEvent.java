package com.selbenix.app.event;

/**
 * 用户/设置变化事件, event_code 见各发送处(-800 历史, -801 收藏, -807 登录状态 ...)。
 */
public class UserEvent {
    public int event_code;

    public UserEvent(int event_code) {
        this.event_code = event_code;
    }
}
