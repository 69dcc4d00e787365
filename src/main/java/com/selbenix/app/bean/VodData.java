/*
 * One row of a mixed list that carries whichever payload its itemType needs. The constructor fixes
 * the data and the type. getItemType selects the layout, and getSpanSize gives the width on a
 * 12-column grid. The view, adapter and layout-manager fields start null and change only through
 * their setters. scrollPosition and scrollOffset are public ints that start at 0 and are read and
 * written directly.
 */
package com.selbenix.app.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbenix.app.adapter.FilterAdapter;
import com.selbenix.app.adapter.VideoAdapter;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.List;

/**
 * 列表的一行(DataTypeVideoAdapter): 1 标题, 2/5/6/7 影片卡片, 3 筛选, 4 Banner, 8 广告, 9 专题。
 * 绑定时的横向列表、适配器和滚动位置也记在这里。
 */
public class VodData implements MultiItemEntity {
    private List<Vod> banner_vidoes;
    private Type_Title type_title;
    private Vod video;
    private List<Filter> filters;
    private AdBean adBean;
    private Special special;
    private int itemType;

    /**
     * Null until a setter fills them. Nothing in this class clears them again.
     */
    private MZBannerView bannerView;
    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    private VideoAdapter videoAdapter;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    /**
     * Public and written directly, with no setter. Both start at 0, which means the first item
     * with no offset.
     */
    public int scrollPosition;
    public int scrollOffset;

    /**
     * Every value is stored as given. Nothing checks that the payload fits itemType, so getters
     * meant for another kind of row may return null.
     */
    public VodData(List<Vod> banner_vidoes, Type_Title type_title, Vod video, List<Filter> filters,
                   AdBean adBean, Special special, int itemType) {
        this.banner_vidoes = banner_vidoes;
        this.type_title = type_title;
        this.video = video;
        this.filters = filters;
        this.adBean = adBean;
        this.special = special;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 在 12 列的网格上所占的列数: 2 每行三个, 7 每行四个, 6 每行两个, 其余占满一行。
     */
    public int getSpanSize() {
        // The same int means different rows in different classes. Here 6 takes 6 columns and 7
        // takes 3, while in SpecialData those widths belong to 4 and 5.
        switch (itemType) {
            case 2:
                return 4;
            case 7:
                return 3;
            case 6:
                return 6;
            default:
                return 12;
        }
    }

    public List<Vod> getBanner_vidoes() {
        return banner_vidoes;
    }

    public Type_Title getType_title() {
        return type_title;
    }

    /**
     * Returns an empty string for a missing title so text binding needs no null check. getType_img
     * returns null in the same case.
     */
    public String getType_title_title() {
        return type_title == null ? "" : type_title.getTitle();
    }

    public String getType_img() {
        return type_title == null ? null : type_title.getType_img();
    }

    public Vod getVideo() {
        return video;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public Special getSpecial() {
        return special;
    }

    public MZBannerView getBannerView() {
        return bannerView;
    }

    public void setBannerView(MZBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public void setFilterAdapter(FilterAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    public VideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public void setVideoAdapter(VideoAdapter videoAdapter) {
        this.videoAdapter = videoAdapter;
    }

    public WrapContentLinearLayoutManager getWrapContentLinearLayoutManager() {
        return wrapContentLinearLayoutManager;
    }

    public void setWrapContentLinearLayoutManager(WrapContentLinearLayoutManager wrapContentLinearLayoutManager) {
        this.wrapContentLinearLayoutManager = wrapContentLinearLayoutManager;
    }
}
