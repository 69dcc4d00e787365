/*
 * Holds one short comment ready for display. Every setter returns this for chained building. The
 * like count and the time are Strings that are stored without parsing or checks, so their format
 * is whatever the source supplied.
 */
package com.selbenix.app.douban.bean;

import java.io.Serializable;

/**
 * 豆瓣短评: 用户头像、用户名、内容、有用数和时间。
 */
public class DoubanShortComment implements Serializable {
    private String userImg;
    private String userUame;
    private String comment;
    /**
     * Stays null unless setLike is called. A caller that shows it as a number has to handle null
     * and text that is not a number.
     */
    private String like;
    private String time;

    public String getUserImg() {
        return userImg;
    }

    public DoubanShortComment setUserImg(String userImg) {
        this.userImg = userImg;
        return this;
    }

    public String getUserUame() {
        return userUame;
    }

    public DoubanShortComment setUserUame(String userUame) {
        this.userUame = userUame;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public DoubanShortComment setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getLike() {
        return like;
    }

    public DoubanShortComment setLike(String like) {
        this.like = like;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DoubanShortComment setTime(String time) {
        this.time = time;
        return this;
    }
}
