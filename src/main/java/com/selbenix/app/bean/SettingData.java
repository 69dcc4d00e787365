/*
 * One row of a multi-type settings list. Most fields are fixed at construction. Only subtitle,
 * click, the RecyclerView and the record adapter can change later, so a row can switch its state
 * or hold its nested list and adapter.
 */
package com.selbenix.app.bean;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbenix.app.adapter.UserSettingRecordPlayerAdapter;

import java.util.List;

/**
 * "我的"和设置页的一项: itemType 选布局(1 间隔, 2 观看记录, 3 开关, 4 点击, 5 横幅, 6 用户),
 * clickId 为点击时的分支。
 */
public class SettingData implements MultiItemEntity {
    private ApiUser apiUser;
    private String title;
    private String subtitle;
    private boolean click;
    private Drawable drawable;
    /**
     * The episode list is kept as passed, not copied, so changes the caller makes to it show in
     * the row.
     */
    private List<Player> player;
    private int itemType;
    /**
     * Rows built with the seven-argument constructor get clickId 0, so 0 is the branch value for
     * rows that set none.
     */
    private int clickId;
    /**
     * The RecyclerView and its adapter are not constructor arguments; both stay null until their
     * setters are called.
     */
    private RecyclerView recyclerView;
    private UserSettingRecordPlayerAdapter userSettingRecordPlayerAdapter;

    public SettingData(ApiUser apiUser, String title, String subtitle, boolean click, Drawable drawable,
                       List<Player> player, int itemType) {
        // Delegates with clickId 0, so every field is assigned in a single constructor.
        this(apiUser, title, subtitle, click, drawable, player, itemType, 0);
    }

    public SettingData(ApiUser apiUser, String title, String subtitle, boolean click, Drawable drawable,
                       List<Player> player, int itemType, int clickId) {
        this.apiUser = apiUser;
        this.title = title;
        this.subtitle = subtitle;
        this.click = click;
        this.drawable = drawable;
        this.player = player;
        this.itemType = itemType;
        this.clickId = clickId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 设置页是 4 列的网格, 每一项占满一行。
     */
    public int getSpanSize() {
        return 4;
    }

    public int getClickId() {
        return clickId;
    }

    public ApiUser getApiUser() {
        return apiUser;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public List<Player> getPlayer() {
        return player;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public UserSettingRecordPlayerAdapter getUserSettingRecordPlayerAdapter() {
        return userSettingRecordPlayerAdapter;
    }

    public void setUserSettingRecordPlayerAdapter(UserSettingRecordPlayerAdapter userSettingRecordPlayerAdapter) {
        this.userSettingRecordPlayerAdapter = userSettingRecordPlayerAdapter;
    }
}
