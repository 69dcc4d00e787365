/*
 * Binds Vod entries to a single card layout: subtitle, score and remarks are each set and shown or
 * hidden by whether they are empty, the title is always set, and the cover is loaded through Utils
 * using the host fragment.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.tool.Utils;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter {

    /**
     * Stays null when built with the one-argument constructor or with a null fragment, and is
     * passed to image loading as is.
     */
    private Fragment hostFragment;

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertVod(helper, (Vod) item);
    }

    public VideoAdapter(List data) {
        super(R.layout.item_video_viedo, data);
    }

    public VideoAdapter(Fragment fragment, List<Vod> data) {
        super(R.layout.item_video_viedo, data);
        if(fragment != null){
            hostFragment = fragment;
        }
    }


    protected void convertVod(BaseViewHolder helper, Vod item) {
        helper.setText(R.id.subtitle, item.getSubtitle());
        // Passing the non-empty test as the flag ties each optional field's visibility to whether
        // it has text.
        helper.setGone(R.id.subtitle, !TextUtils.isEmpty(item.getSubtitle()));

        helper.setText(R.id.score, item.getScore());
        helper.setGone(R.id.score, !TextUtils.isEmpty(item.getScore()));

        helper.setText(R.id.remarks, item.getRemarks());
        helper.setGone(R.id.remarks, !TextUtils.isEmpty(item.getRemarks()));

        helper.setText(R.id.title, item.getTitle());

        Utils.loadImageWithPlaceholder(hostFragment, helper.getView(R.id.vod_imageView), item.getImgUrl());

    }
}
