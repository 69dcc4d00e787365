/*
 * Wraps one row of a special-topic grid for a multi-type adapter. The constructor fixes the row's
 * payload and itemType. getItemType lets the adapter pick a layout, and getSpanSize turns the same
 * int into a width on a 12-column grid. The title getters hide a missing type_title from binding
 * code.
 */
package com.selbenix.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 专题页的一行: 1 专题头, 2~5 影片卡片, 6 分类标题; 12 列网格上的占比见 getSpanSize。
 */
public class SpecialData implements MultiItemEntity {
    private Special special;
    private Vod video;
    private Type_Title type_title;
    private int itemType;

    public SpecialData(Special special, Vod video, Type_Title type_title, int itemType) {
        this.special = special;
        this.video = video;
        this.type_title = type_title;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Type 2 gets 4 of 12 columns (three per row), 4 gets 6 (two per row) and 5 gets 3 (four per
     * row). Types 1, 3, 6 and any unknown value fill the row.
     */
    public int getSpanSize() {
        switch (itemType) {
            case 2:
                return 4;
            case 4:
                return 6;
            case 5:
                return 3;
            default:
                return 12;
        }
    }

    public Special getSpecial() {
        return special;
    }

    public Vod getVideo() {
        return video;
    }

    /**
     * Gives an empty string instead of null when the row has no title, so text binding needs no
     * null check. getType_img below gives null in the same case.
     */
    public String getType_title_title() {
        return type_title == null ? "" : type_title.getTitle();
    }

    public String getType_img() {
        return type_title == null ? null : type_title.getType_img();
    }
}
