/*
 * One row of the player page list, carrying the payload its itemType needs and leaving the rest as
 * the caller passed them. getItemType picks the layout. getSpanSize makes every row full width on
 * a 12-column grid. The RecyclerView, adapters and layout manager start null and are filled by
 * setters. The public scroll fields start at 0 and are read and written directly.
 */
package com.selbenix.app.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbenix.app.adapter.DoubanVideoAdapter;
import com.selbenix.app.adapter.VideoAdapter;
import com.selbenix.app.douban.bean.DoubanShortComment;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 播放页的一行(VodPlayerAdapter): 1 详情, 2/6 播放源, 3 标题, 4 相关影片, 5 广告, 7 豆瓣预告, 8 豆瓣短评。
 */
public class VodPlayer implements MultiItemEntity {
    private Vod vod;
    private Play play;
    private Type_Title type_title;
    private List<Vod> recommendVideos;
    private AdBean adBean;
    private List<DoubanVideo> doubanVideos;
    private DoubanShortComment doubanShortComment;
    private int itemType;

    private RecyclerView recyclerView;
    private VideoAdapter videoAdapter;
    private DoubanVideoAdapter doubanVideoAdapter;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    public int scrollPosition;
    public int scrollOffset;

    /**
     * All eight values are stored as given. No check ties the payload to itemType.
     */
    public VodPlayer(Vod vod, Play play, Type_Title type_title, List<Vod> recommendVideos, AdBean adBean,
                     List<DoubanVideo> doubanVideos, DoubanShortComment doubanShortComment, int itemType) {
        this.vod = vod;
        this.play = play;
        this.type_title = type_title;
        this.recommendVideos = recommendVideos;
        this.adBean = adBean;
        this.doubanVideos = doubanVideos;
        this.doubanShortComment = doubanShortComment;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 播放页的 12 列网格上每一行都占满一行。
     */
    public int getSpanSize() {
        // A constant that ignores itemType. Giving one row type a different width needs a switch
        // like the one in VodData.
        return 12;
    }

    public Vod getVod() {
        return vod;
    }

    public Play getPlay() {
        return play;
    }

    /**
     * Empty string instead of null when there is no heading. getType_img returns null in that
     * case.
     */
    public String getType_title_title() {
        return type_title == null ? "" : type_title.getTitle();
    }

    public String getType_img() {
        return type_title == null ? null : type_title.getType_img();
    }

    public List<Vod> getRecommendVideos() {
        return recommendVideos;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public List<DoubanVideo> getDoubanVideos() {
        return doubanVideos;
    }

    public DoubanShortComment getDoubanShortComment() {
        return doubanShortComment;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public VideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public void setVideoAdapter(VideoAdapter videoAdapter) {
        this.videoAdapter = videoAdapter;
    }

    public DoubanVideoAdapter getDoubanVideoAdapter() {
        return doubanVideoAdapter;
    }

    public void setDoubanVideoAdapter(DoubanVideoAdapter doubanVideoAdapter) {
        this.doubanVideoAdapter = doubanVideoAdapter;
    }

    public WrapContentLinearLayoutManager getWrapContentLinearLayoutManager() {
        return wrapContentLinearLayoutManager;
    }

    public void setWrapContentLinearLayoutManager(WrapContentLinearLayoutManager wrapContentLinearLayoutManager) {
        this.wrapContentLinearLayoutManager = wrapContentLinearLayoutManager;
    }
}
