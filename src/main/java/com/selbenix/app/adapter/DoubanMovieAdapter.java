/*
 * Shows Douban data as a two-type list. Type 1 rows use the section-title layout with the row's
 * title, and type 2 rows use the video card layout filled from the row's DoubanMovie. Both layouts
 * are the ones DataTypeVideoAdapter registers for types 1 and 2, so the same view ids are bound.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.douban.bean.DoubanData;
import com.selbenix.app.tool.Utils;

import java.util.List;

public class DoubanMovieAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Passed to the image loader; it stays null when the constructor gets null.
     */
    private Fragment fragment;

    public DoubanMovieAdapter(Fragment fragment, List<DoubanData> data) {
        super(data);
        if (fragment != null) {
            this.fragment = fragment;
        }
        addItemType(1, R.layout.item_home_type_title);
        addItemType(2, R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (DoubanData) item);
    }

    protected void bindItem(BaseViewHolder helper, DoubanData doubanData) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.type_title, doubanData.getTitle());
                break;
            // Type 2 rows read getDoubanMovie without a null check, so each such row must carry a
            // movie.
            case 2:
                helper.setText(R.id.score, doubanData.getDoubanMovie().getScore());
                // Score, subtitle and remarks are each set to GONE when their text is empty, so no
                // blank view takes space in the card.
                helper.setGone(R.id.score, !TextUtils.isEmpty(doubanData.getDoubanMovie().getScore()));
                helper.setText(R.id.subtitle, doubanData.getDoubanMovie().getSubtitle());
                helper.setGone(R.id.subtitle, !TextUtils.isEmpty(doubanData.getDoubanMovie().getSubtitle()));
                helper.setText(R.id.remarks, doubanData.getDoubanMovie().getRemarks());
                helper.setGone(R.id.remarks, !TextUtils.isEmpty(doubanData.getDoubanMovie().getRemarks()));
                helper.setText(R.id.title, doubanData.getDoubanMovie().getTitle());
                Utils.loadImageWithPlaceholder(fragment, helper.getView(R.id.vod_imageView), doubanData.getDoubanMovie().getImgUrl());
                break;
        }
    }
}
