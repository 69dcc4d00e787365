/*
 * Binds the rows of a video player screen by item type: a video info header, episode play lists
 * (types 2 and 6), section titles, horizontal recommended-video and Douban-video strips, an ad
 * banner, and Douban short comments. Each bind of a horizontal strip builds a new inner adapter
 * and layout manager and stores them back on the VodPlayer or its Play, where click handlers reach
 * them. Clicks go to the OnPlayListener, except ad links, which open through an ACTION_VIEW
 * intent. Episode selection lives in Player.click, with 2 marking the chosen episode and 1 an
 * unchosen one.
 */
package com.selbenix.app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.listener.DoubanVideoOnScrollListener;
import com.selbenix.app.view.listener.LikeVideoOnScrollListener;
import com.selbenix.app.view.listener.PlayOnScrollListener;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class VodPlayerAdapter extends BaseMultiItemQuickAdapter<VodPlayer, BaseViewHolder> {
    /**
     * Receives play, URL and Douban-video requests; it may be null, so each call site checks it
     * first.
     */
    private OnPlayListener actionListener;

    /**
     * Maps each item type to its layout; types 2 and 6 share one layout and one binding branch in
     * convert.
     */
    public VodPlayerAdapter(List<VodPlayer> data, OnPlayListener listener) {
        super(data);
        actionListener = listener;
        addItemType(1, R.layout.item_player_vodinfo);
        addItemType(2, R.layout.item_play_title);
        addItemType(6, R.layout.item_play_title);
        addItemType(3, R.layout.item_recommendvod_title);
        addItemType(4, R.layout.item_player_likevideo);
        addItemType(5, R.layout.item_adview_banner);
        addItemType(7, R.layout.item_player_doubanlist);
        addItemType(8, R.layout.item_player_doubanshortcomment);
    }

    /**
     * Picks the binding from the holder's view type, which is the item type registered in the
     * constructor. Each branch ends with a return, and types 2 and 6 run the same branch.
     */
    protected void convert(BaseViewHolder helper, VodPlayer item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.vod_title_text, item.getVod().getTitle());
                helper.setText(R.id.vod_info_text, item.getVod().getInfo());
                // Score and total are shown only when non-empty, and their text is set only then,
                // so an empty value hides the view instead of showing it blank.
                helper.setVisible(R.id.vod_info_score, !TextUtils.isEmpty(item.getVod().getScore()));
                helper.setVisible(R.id.vod_info_total, !TextUtils.isEmpty(item.getVod().getTotal()));
                if (!TextUtils.isEmpty(item.getVod().getTotal())) {
                    helper.setText(R.id.vod_info_total, item.getVod().getTotal());
                }
                if (!TextUtils.isEmpty(item.getVod().getScore())) {
                    // Appends the 分 suffix, so a score of "8.5" shows as "8.5分".
                    helper.setText(R.id.vod_info_score, item.getVod().getScore() + "分");
                }

                // These child views report clicks through the adapter's item-child click listener
                // set by its owner, not through a handler here.
                helper.addOnClickListener(R.id.content_img);
                helper.addOnClickListener(R.id.collection_button);
                helper.addOnClickListener(R.id.share_button);
                helper.addOnClickListener(R.id.content_button);
                // Both branches set the icon, so a recycled header never keeps the previous
                // video's collection state.
                if (item.getVod().isCollection()) {
                    AppCompatImageView collection_button = helper.getView(R.id.collection_button);
                    collection_button.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_collection_red));
                } else {
                    AppCompatImageView collection_button2 = helper.getView(R.id.collection_button);
                    collection_button2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_collection));
                }
                return;
            case 2:
            case 6:
                helper.setText(R.id.player_title, item.getPlay().getTitle());
                helper.addOnClickListener(R.id.all_img);
                helper.addOnClickListener(R.id.all_button);
                helper.addOnClickListener(R.id.all_download);
                // A new PlayerAdapter and layout manager are made on every bind and stored on the
                // Play and the VodPlayer. reverseOrder and onPlayItemClick redraw through the
                // adapter found there, so it must be the one attached to this view now.
                item.getPlay().setRecyclerView(helper.getView(R.id.plaer_recycler));
                item.getPlay().setPlayerAdapter(new PlayerAdapter(item.getPlay().players));
                item.setWrapContentLinearLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                item.getPlay().getRecyclerView().setLayoutManager(item.getWrapContentLinearLayoutManager());
                item.getPlay().getRecyclerView().setAdapter(item.getPlay().getPlayerAdapter());
                // The stored position is restored only when the stored offset is positive; with
                // offset 0 the new layout manager starts at the first episode.
                if (item.getPlay().scrollOffset > 0) {
                    item.getWrapContentLinearLayoutManager().scrollToPositionWithOffset(item.getPlay().scrollPosition, item.getPlay().scrollOffset);
                }
                // A recycled RecyclerView keeps listeners from earlier binds, so they are cleared
                // before the single listener for this Play is added.
                item.getPlay().getRecyclerView().clearOnScrollListeners();
                item.getPlay().getRecyclerView().addOnScrollListener(new PlayOnScrollListener(item.getPlay(), item.getWrapContentLinearLayoutManager(), true));

                helper.getView(R.id.reverse_order).setOnClickListener(v -> reverseOrder(item, v));
                item.getPlay().getPlayerAdapter().setOnItemClickListener((Adapter, view, position) -> onPlayItemClick(item, Adapter, view, position));
                // In this library's setGone the second argument means visible, so the download
                // button is hidden when isDown() is true and shown otherwise.
                if (item.getPlay().isDown()) {
                    helper.setGone(R.id.all_download, false);
                } else {
                    helper.setGone(R.id.all_download, true);
                }
                return;
            case 3:
                helper.setText(R.id.recommendvod_title, item.getType_title_title());
                // The title icon comes from type_img when set. Otherwise the title text picks a
                // bundled icon for "豆瓣" (Douban) or "相关视频" (related videos), and with neither the
                // image is cleared so a recycled view drops its old icon.
                if (!TextUtils.isEmpty(item.getType_img())) {
                    Utils.loadImageWithPlaceholder(null, helper.getView(R.id.recommendvod_title_img), item.getType_img());
                } else if (item.getType_title_title().contains("豆瓣")) {
                    Utils.loadImageWithPlaceholder(null, helper.getView(R.id.recommendvod_title_img), Integer.valueOf(R.drawable.ic_douban_ico));
                } else if (item.getType_title_title().contains("相关视频")) {
                    Utils.loadImageWithPlaceholder(null, helper.getView(R.id.recommendvod_title_img), Integer.valueOf(R.drawable.ic_douban_video));
                } else {
                    helper.setImageDrawable(R.id.recommendvod_title_img, null);
                }
                return;
            case 4:
                // Follows the same rebuild-and-restore steps as the play list, but the layout
                // manager stays local and the scroll state is read from the VodPlayer itself.
                item.setRecyclerView(helper.getView(R.id.likeVideo_recycler));
                item.setVideoAdapter(new VideoAdapter(item.getRecommendVideos()));
                WrapContentLinearLayoutManager layoutManager2 = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                item.getRecyclerView().setLayoutManager(layoutManager2);
                item.getRecyclerView().setAdapter(item.getVideoAdapter());
                if (item.scrollOffset > 0) {
                    layoutManager2.scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset);
                }
                item.getRecyclerView().clearOnScrollListeners();
                item.getRecyclerView().addOnScrollListener(new LikeVideoOnScrollListener(item, layoutManager2));

                item.getVideoAdapter().setOnItemClickListener((adapter, view, position) -> onRecommendItemClick(item, adapter, view, position));
                return;
            case 5:
                // Hides the whole banner when there is no ad, the ad is not a banner, or it has no
                // image. onAdBannerClick reads getAdBean() without a null test and relies on this
                // check having passed.
                if (item.getAdBean() == null || !item.getAdBean().isBanner() || TextUtils.isEmpty(item.getAdBean().getBannerImg())) {
                    helper.setVisible(R.id.adBannerMain, false);
                    return;
                }
                helper.setVisible(R.id.adBannerMain, true);
                Utils.loadImageWithPlaceholder(null, helper.getView(R.id.adImgView), item.getAdBean().getBannerImg());
                helper.getView(R.id.adImgView).setOnClickListener(v -> onAdBannerClick(item, v));
                return;
            case 7:
                // Adapter and layout manager are stored on the VodPlayer so onDoubanItemClick can
                // redraw the adapter now on screen.
                item.setRecyclerView(helper.getView(R.id.doubanVideo_recycler));
                item.setDoubanVideoAdapter(new DoubanVideoAdapter(item.getDoubanVideos()));
                item.setWrapContentLinearLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                item.getRecyclerView().setLayoutManager(item.getWrapContentLinearLayoutManager());
                item.getRecyclerView().setAdapter(item.getDoubanVideoAdapter());
                if (item.scrollOffset > 0) {
                    item.getWrapContentLinearLayoutManager().scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset);
                }
                item.getRecyclerView().clearOnScrollListeners();
                item.getRecyclerView().addOnScrollListener(new DoubanVideoOnScrollListener(item, item.getWrapContentLinearLayoutManager()));

                item.getDoubanVideoAdapter().setOnItemClickListener((adapter2, view2, position2) -> onDoubanItemClick(item, adapter2, view2, position2));
                return;
            case 8:
                Utils.loadImageWithPlaceholder(null, helper.getView(R.id.user_imageView), item.getDoubanShortComment().getUserImg());
                helper.setText(R.id.user_name, item.getDoubanShortComment().getUserUame());
                helper.setText(R.id.comment_textView, item.getDoubanShortComment().getComment());
                helper.setText(R.id.like, item.getDoubanShortComment().getLike());
                helper.setText(R.id.time, item.getDoubanShortComment().getTime());
                // Night mode is read from preferences on every bind, defaulting to false. Only in
                // night mode are dark card and text colours applied; otherwise the layout's own
                // colours stay.
                if ((Boolean) PreferenceUtils.get(mContext, "isNightMode", false)) {
                    helper.setBackgroundColor(R.id.cardview, Color.parseColor("#3b3b3b"));
                    helper.setTextColor(R.id.comment_textView, Color.parseColor("#efefef"));
                    helper.setTextColor(R.id.like, Color.parseColor("#D1D1D1"));
                    helper.setTextColor(R.id.time, Color.parseColor("#D1D1D1"));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reverses the Play's players list in place and redraws through its stored adapter; positions
     * clicked afterwards index the reversed order.
     */
    private static void reverseOrder(VodPlayer item, View view1) {
        if (item.getPlay() != null) {
            Collections.reverse(item.getPlay().players);
            if (item.getPlay().getPlayerAdapter() != null) {
                item.getPlay().getPlayerAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards every click, but marks the clicked episode only when the position is inside the
     * list, isDown() is false and the other_WebPlayer preference is off.
     */
    private void onPlayItemClick(VodPlayer item, BaseQuickAdapter Adapter, View view, int position) {
        if (position > -1 && item.getPlay() != null && item.getPlay().players != null && item.getPlay().players.size() > position) {
            if (!item.getPlay().isDown() && !(Boolean) PreferenceUtils.get(mContext, "other_WebPlayer", false)) {
                // Clear the selection in every play list before marking the clicked episode
                for (int i = 0; i < mData.size(); i++) {
                    // Type 2 and 6 rows, the play lists, take part in this reset.
                    if (mData.get(i).getItemType() == 2 || mData.get(i).getItemType() == 6) {
                        // An episode at 2 drops to 1 and one at 1 stays at 1, so after the loop no
                        // play list has a chosen episode; values other than 1 and 2 are left as
                        // they are.
                        for (Player p : mData.get(i).getPlay().players) {
                            if (p.getClick() == 1) {
                                p.setClick(1);
                            } else if (p.getClick() == 2) {
                                p.setClick(1);
                            }
                        }
                        if (mData.get(i).getPlay().getPlayerAdapter() != null) {
                            mData.get(i).getPlay().getPlayerAdapter().notifyDataSetChanged();
                        }
                    }
                }
                // Marks the clicked episode with 2 and redraws this list so the highlight shows.
                if (item.getPlay().players.get(position).getClick() != 2) {
                    item.getPlay().players.get(position).setClick(2);
                    item.getPlay().getPlayerAdapter().notifyDataSetChanged();
                }
            }
        }
        // Runs whether or not the checks above passed, so the listener receives the Play and the
        // raw position in every case.
        if (actionListener != null) {
            actionListener.onPlay(item.getPlay(), position);
        }
    }

    /**
     * Nothing happens, not even for ads, when the listener is null or the position is outside the
     * list. Non-ad items go to the listener as host and URL. Ads open their URL in an outside app
     * only when some activity resolves the intent; otherwise the click is dropped.
     */
    private void onRecommendItemClick(VodPlayer item, BaseQuickAdapter adapter, View view1, int position1) {
        if (position1 > -1 && actionListener != null && item.getRecommendVideos() != null && item.getRecommendVideos().size() > position1) {
            if (!item.getRecommendVideos().get(position1).isAd()) {
                actionListener.onUrl(item.getRecommendVideos().get(position1).getHost(), item.getRecommendVideos().get(position1).getUrl());
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getRecommendVideos().get(position1).getUrl()));
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the banner link only when it is non-empty and an activity can handle it.
     */
    private void onAdBannerClick(VodPlayer item, View v) {
        if (!TextUtils.isEmpty(item.getAdBean().getBannerUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAdBean().getBannerUrl()));
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Clears the chosen episode in type 2 play lists and marks only the clicked Douban video. It
     * redraws both and then hands the video and its position to the listener.
     */
    private void onDoubanItemClick(VodPlayer item, BaseQuickAdapter Adapter, View view, int position) {
        if (position > -1 && actionListener != null && item.getDoubanVideos() != null && item.getDoubanVideos().size() > position) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getItemType() == 2) {
                    for (Player p : mData.get(i).getPlay().players) {
                        if (p.getClick() == 1) {
                            p.setClick(1);
                        } else if (p.getClick() == 2) {
                            p.setClick(1);
                        }
                    }
                    if (mData.get(i).getPlay().getPlayerAdapter() != null) {
                        mData.get(i).getPlay().getPlayerAdapter().notifyDataSetChanged();
                    }
                }
            }
            // Every video is unmarked first so exactly one stays selected; for example, clicking
            // position 2 after position 0 leaves only index 2 true.
            for (DoubanVideo player : item.getDoubanVideos()) {
                player.setClick(false);
            }
            item.getDoubanVideos().get(position).setClick(true);
            if (item.getDoubanVideoAdapter() != null) {
                item.getDoubanVideoAdapter().notifyDataSetChanged();
            }
            actionListener.onDoubanVideo(item.getDoubanVideos().get(position), position);
        }
    }

}
