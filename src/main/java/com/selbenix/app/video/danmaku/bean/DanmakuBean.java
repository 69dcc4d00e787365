/*
 * Holds one bullet-comment entry: its content, user id, appearance time, text size, type, image
 * URL and colour list. Each setter returns the bean so calls can chain, e.g. new
 * DanmakuBean().setDanmaku_content("hi").setDanmaku_type(1).
 */
package com.selbenix.app.video.danmaku.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DanmakuBean {  //getter对空值返回默认值，避免因为NULL导致crash

    private String danmaku_content; //弹幕内容
    private long danmaku_user_id; //用户id
    private long danmaku_player_time = 0; //弹幕在播放器中的出现时间
    private float danmaku_textSize = 0; //弹幕字体大小
    private int danmaku_type = 6; // 弹幕类型（默认6）
    private String danmaku_imgUrl; //弹幕图片URL，没有图片则为空字符串
    private List<String> danmaku_textColor = null; //弹幕颜色值列表

    public DanmakuBean() {
    }

    public String getDanmaku_content() {
        // Both null and "" come back as "", so callers cannot tell them apart.
        return TextUtils.isEmpty(danmaku_content) ? "" : danmaku_content;
    }

    public DanmakuBean setDanmaku_content(String danmaku_content) {
        this.danmaku_content = danmaku_content;
        return this;
    }

    public long getDanmaku_user_id() {
        return danmaku_user_id;
    }

    public DanmakuBean setDanmaku_user_id(long danmaku_user_id) {
        this.danmaku_user_id = danmaku_user_id;
        return this;
    }

    public long getDanmaku_player_time() {
        return danmaku_player_time;
    }

    public DanmakuBean setDanmaku_player_time(long danmaku_player_time) {
        this.danmaku_player_time = danmaku_player_time;
        return this;
    }

    public float getDanmaku_textSize() {
        return danmaku_textSize;
    }

    public DanmakuBean setDanmaku_textSize(float danmaku_textSize) {
        this.danmaku_textSize = danmaku_textSize;
        return this;
    }

    public int getDanmaku_type() {
        return danmaku_type;
    }

    public DanmakuBean setDanmaku_type(int danmaku_type) {
        this.danmaku_type = danmaku_type;
        return this;
    }

    public String getDanmaku_imgUrl() {
        // As with the content, a null or empty URL is returned as "".
        return TextUtils.isEmpty(danmaku_imgUrl) ? "" : danmaku_imgUrl;
    }

    public DanmakuBean setDanmaku_imgUrl(String danmaku_imgUrl) {
        this.danmaku_imgUrl = danmaku_imgUrl;
        return this;
    }

    public List<String> getDanmaku_textColor() {
        // When no list is set, each call returns a fresh empty list, so adding to it stores
        // nothing in the bean; once a list is set, that same list is returned.
        return danmaku_textColor == null ? new ArrayList<>() : danmaku_textColor;
    }

    public DanmakuBean setDanmaku_textColor(List<String> danmaku_textColor) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // show through the getter.
        this.danmaku_textColor = danmaku_textColor;
        return this;
    }
}
