/*
 * Builds a mixed feed from VodData rows, where each row's item type selects one of nine layouts:
 * section titles, video cards in four sizes, a banner carousel, a horizontal filter strip, an ad
 * banner and a horizontal special list. bindItem fills the views for the row's type. For banner,
 * filter and special rows it also stores the views, adapters and layout managers it creates back
 * on the VodData. startBanners and pauseBanners later reach the banners through those stored
 * references. Filter taps are passed out through OnFilterListener.
 */
package com.selbenix.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.callback.OnFilterListener;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.listener.VodDataSpecialVideoOnScrollListener;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.List;

public class DataTypeVideoAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Receives the Filter picked in a filter row; when it is null, a tap only changes the
     * highlight.
     */
    private OnFilterListener filterListener;
    private Fragment fragment;

    public DataTypeVideoAdapter(Fragment fragment, List<VodData> data, OnFilterListener filterListener) {
        super(data);
        if (fragment != null) {
            this.fragment = fragment;
        }
        this.filterListener = filterListener;
        // The numbers registered here are the cases handled in bindItem. Types 2, 5, 6 and 7 share
        // one binding branch even though each has its own layout.
        addItemType(1, R.layout.item_home_type_title);
        addItemType(2, R.layout.item_video);
        addItemType(7, R.layout.item_minvideo);
        addItemType(6, R.layout.item_mediumvideo);
        addItemType(5, R.layout.item_maxvideo);
        addItemType(4, R.layout.item_home_bannerview);
        addItemType(3, R.layout.item_filter);
        addItemType(8, R.layout.item_adview_banner);
        addItemType(9, R.layout.item_home_special);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (VodData) item);
    }

    protected void bindItem(BaseViewHolder helper, VodData vodData) {
        // The view type comes from the row's item type, so each branch relies on the getters it
        // uses being filled for that type, such as getVideo for the card types.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.type_title, vodData.getType_title_title());
                // A non-empty type_img wins. The douban icon is only a fallback when the title
                // contains "豆瓣". Otherwise the image view is cleared.
                if (!TextUtils.isEmpty(vodData.getType_img()))
                    Utils.loadCircleImage(fragment, helper.getView(R.id.type_img), vodData.getType_img());
                else if (vodData.getType_title_title().contains("豆瓣")) {
                    Utils.loadCircleImage(fragment, helper.getView(R.id.type_img), R.drawable.ic_douban_ico);
                } else {
                    helper.setImageDrawable(R.id.type_img, null);
                }
                // setGone with true makes a view visible, so the show-all icon and button appear
                // only when the title has a positive type, a tag or an expansion value, and are
                // removed otherwise.
                if (vodData.getType_title().getType() > 0 || !TextUtils.isEmpty(vodData.getType_title().getTag()) || !TextUtils.isEmpty(vodData.getType_title().getType_expansion())) {
                    helper.setGone(R.id.all_img, true);
                    helper.setGone(R.id.all_button, true);
                } else {
                    helper.setGone(R.id.all_img, false);
                    helper.setGone(R.id.all_button, false);
                }
                helper.addOnClickListener(R.id.all_img);
                helper.addOnClickListener(R.id.all_button);
                break;
            case 2:
            case 7:
            case 6:
            case 5:
                helper.setText(R.id.subtitle, vodData.getVideo().getSubtitle());
                // Each optional label is set to GONE when its text is empty, so no empty text view
                // takes up space in the card.
                helper.setGone(R.id.subtitle, !TextUtils.isEmpty(vodData.getVideo().getSubtitle()));
                helper.setText(R.id.score, vodData.getVideo().getScore());
                helper.setGone(R.id.score, !TextUtils.isEmpty(vodData.getVideo().getScore()));
                helper.setText(R.id.remarks, vodData.getVideo().getRemarks());
                helper.setGone(R.id.remarks, !TextUtils.isEmpty(vodData.getVideo().getRemarks()));
                helper.setText(R.id.title, vodData.getVideo().getTitle());
                // Only the type-5 card prefers maxImgUrl, and only when that URL starts with http.
                // A value like "/p.jpg" falls back to imgUrl, and all other card types always use
                // imgUrl.
                if (helper.getItemViewType() == 5 && !TextUtils.isEmpty(vodData.getVideo().getMaxImgUrl()) && vodData.getVideo().getMaxImgUrl().startsWith("http"))
                    Utils.loadImageWithPlaceholder(fragment, helper.getView(R.id.vod_imageView), vodData.getVideo().getMaxImgUrl());
                else
                    Utils.loadImageWithPlaceholder(fragment, helper.getView(R.id.vod_imageView), vodData.getVideo().getImgUrl());
                // The check mark shows only when isShowCheck is true, and its drawable follows
                // isCheck.
                helper.setVisible(R.id.check_img, vodData.getVideo().isShowCheck());
                if (vodData.getVideo().isCheck())
                    helper.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext, R.drawable.ic_check));
                else
                    helper.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext, R.drawable.ic_check_no));
                break;
            case 4:
                // A null or empty list leaves the banner untouched and not started. The bound view
                // is kept on the VodData so startBanners and pauseBanners can reach it later.
                if (vodData.getBanner_vidoes() != null && vodData.getBanner_vidoes().size() > 0) {
                    vodData.setBannerView(helper.getView(R.id.bannerView));
                    vodData.getBannerView().setPages(vodData.getBanner_vidoes(), BannerViewHolder::new);
                    vodData.getBannerView().start();
                }
                break;
            case 3:
                // The strip's RecyclerView, FilterAdapter and layout manager are rebuilt on every
                // bind and kept on the VodData. The VodData also carries the saved scrollPosition
                // and scrollOffset.
                vodData.setRecyclerView(helper.getView(R.id.filter_recycler));
                vodData.setFilterAdapter(new FilterAdapter(vodData.getFilters()));
                vodData.setWrapContentLinearLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                vodData.getRecyclerView().setLayoutManager(vodData.getWrapContentLinearLayoutManager());
                vodData.getRecyclerView().setAdapter(vodData.getFilterAdapter());
                // The scroll is restored only for a positive offset. Position 5 with offset 0 is
                // not restored, while position 5 with offset 12 puts item 5 twelve pixels from the
                // start edge.
                if (vodData.scrollOffset > 0) {
                    vodData.getWrapContentLinearLayoutManager().scrollToPositionWithOffset(vodData.scrollPosition, vodData.scrollOffset);
                }
                // The RecyclerView may be a recycled one that served another row, so old scroll
                // listeners are cleared before this row's listener is added. Without this, several
                // listeners would pile up on one view.
                vodData.getRecyclerView().clearOnScrollListeners();
                vodData.getRecyclerView().addOnScrollListener(new VodDataSpecialVideoOnScrollListener(vodData, vodData.getWrapContentLinearLayoutManager()));
                // The lambda captures this row's VodData, so onFilterClick works on this row's
                // filter list.
                vodData.getFilterAdapter().setOnItemClickListener((adapter, view, position) -> onFilterClick(vodData, adapter, view, position));
                break;
            case 8:
                helper.addOnClickListener(R.id.adImgView);
                // With no ad data or no image URL, the banner container is made invisible and the
                // rest of this branch is skipped.
                if (vodData.getAdBean() == null || TextUtils.isEmpty(vodData.getAdBean().getInterstitialImg())) {
                    helper.setVisible(R.id.adBannerMain, false);
                    break;
                }
                helper.setVisible(R.id.adBannerMain, true);
                Utils.loadImageCacheOnly(fragment, helper.getView(R.id.adImgView), vodData.getAdBean().getInterstitialImg());
                helper.getView(R.id.adImgView).setOnClickListener((view -> {
                    openAdUrl(vodData, view);
                }));
                break;
            case 9:
                // This branch reads getSpecial without a null check, so a row of this type must
                // carry a special. It fills the header title and logo and registers the two
                // show-all controls as child-click targets.
                helper.setText(R.id.special_title, vodData.getSpecial().getTitle());
                Utils.loadCircleImage(fragment, helper.getView(R.id.special_log), vodData.getSpecial().getLogImg());
                helper.addOnClickListener(R.id.special_all_img);
                helper.addOnClickListener(R.id.special_all_button);
                // Follows the same rebuild-and-restore steps as the filter strip, but with a
                // VideoAdapter over the special's vod list.
                vodData.setRecyclerView(helper.getView(R.id.special_recycler));
                vodData.setVideoAdapter(new VideoAdapter(fragment, vodData.getSpecial().getVodList()));
                vodData.setWrapContentLinearLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                vodData.getRecyclerView().setLayoutManager(vodData.getWrapContentLinearLayoutManager());
                vodData.getRecyclerView().setAdapter(vodData.getVideoAdapter());
                if (vodData.scrollOffset > 0) {
                    vodData.getWrapContentLinearLayoutManager().scrollToPositionWithOffset(vodData.scrollPosition, vodData.scrollOffset);
                }
                vodData.getRecyclerView().clearOnScrollListeners();
                vodData.getRecyclerView().addOnScrollListener(new VodDataSpecialVideoOnScrollListener(vodData, vodData.getWrapContentLinearLayoutManager()));
                vodData.getVideoAdapter().setOnItemClickListener((adapter, view, position) -> onSpecialItemClick(vodData, adapter, view, position));
                break;
        }
    }

    /**
     * Opens the interstitial URL with ACTION_VIEW. An empty URL, or no app able to handle it,
     * makes the tap do nothing.
     */
    private void openAdUrl(VodData vodData, View view) {
        if (!TextUtils.isEmpty(vodData.getAdBean().getInterstitialUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodData.getAdBean().getInterstitialUrl()));
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Keeps a single selection: every filter in the row is cleared, the tapped one is set and the
     * strip is redrawn. The listener then gets the tapped Filter. For example, tapping position 2
     * of four filters leaves only index 2 highlighted.
     */
    private void onFilterClick(VodData vodData, BaseQuickAdapter adapter, View view, int position) {
        for (Filter f : vodData.getFilters()) {
            f.setClick(false);
        }
        if (!vodData.getFilters().get(position).isClick()) {
            vodData.getFilters().get(position).setClick(true);
            vodData.getFilterAdapter().notifyDataSetChanged();
        }
        if (filterListener != null) {
            filterListener.onFilter(vodData.getFilters().get(position));
        }
    }

    /**
     * Ignores negative or out-of-range positions and rows without a special or vod list. A normal
     * entry starts PlayerActivity with its host and url. An entry flagged as an ad opens its url
     * with ACTION_VIEW, and nothing happens if no app can handle it.
     */
    private void onSpecialItemClick(VodData vodData, BaseQuickAdapter adapter, View view, int position) {
        if (position > -1 && vodData.getSpecial() != null && vodData.getSpecial().getVodList() != null && vodData.getSpecial().getVodList().size() > position) {
            if (!vodData.getSpecial().getVodList().get(position).isAd()) {
                PlayerActivity.start(mContext, vodData.getSpecial().getVodList().get(position).getHost(), vodData.getSpecial().getVodList().get(position).getUrl());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodData.getSpecial().getVodList().get(position).getUrl()));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Resumes each type-4 row that has a stored banner view. A banner row not yet bound has no
     * stored view and is skipped, as are all other row types.
     */
    public void startBanners() {
        for (Object item : mData) {
            VodData vodData = (VodData) item;
            if (vodData.getItemType() == 4) {
                if (vodData.getBannerView() != null) {
                    vodData.getBannerView().start();
                }
            }
        }
    }

    /**
     * Pauses each bound banner row in the adapter's data, mirroring startBanners.
     */
    public void pauseBanners() {
        for (Object item : mData) {
            VodData vodData = (VodData) item;
            if (vodData.getItemType() == 4) {
                if (vodData.getBannerView() != null) {
                    vodData.getBannerView().pause();
                }
            }
        }
    }
}
