/*
 * Holds a list group heading with its image, category id, extended category and a tag. Setters
 * return this for chained building. tag has only a getter, so nothing in this class assigns it.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * 列表分组标题: type 为分类 id(大于 0 时显示"全部"), type_expansion 为扩展分类。
 */
public class Type_Title implements Serializable {
    private String title;
    private String type_img;
    /**
     * A plain int that defaults to 0 when no setType call is made.
     */
    private int type;
    private String type_expansion;
    private String tag;

    public String getTitle() {
        return title;
    }

    public Type_Title setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType_img() {
        return type_img;
    }

    public Type_Title setType_img(String type_img) {
        this.type_img = type_img;
        return this;
    }

    public int getType() {
        return type;
    }

    public Type_Title setType(int type) {
        this.type = type;
        return this;
    }

    public String getType_expansion() {
        return type_expansion;
    }

    public Type_Title setType_expansion(String type_expansion) {
        this.type_expansion = type_expansion;
        return this;
    }

    public String getTag() {
        return tag;
    }
}
