/*
 * Binds DoubanVideo clips in a draggable list. Each row shows a center-cropped image, the title
 * and the length text, and the title turns the accent color when the clip is marked as clicked.
 */
package com.selbenix.app.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.tool.Utils;

import java.util.List;

public class DoubanVideoAdapter extends BaseItemDraggableAdapter {

    public DoubanVideoAdapter(@Nullable List data) {
        super(R.layout.item_player_doubanvideo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (DoubanVideo) item);
    }

    protected void bindVideo(BaseViewHolder helper, DoubanVideo doubanVideo) {
        Utils.loadCenterCropImage(null, helper.getView(R.id.vod_imageView), doubanVideo.getImgUrl());
        helper.setText(R.id.vod_title, doubanVideo.getTitle());
        helper.setText(R.id.record_position, doubanVideo.getLength());
        // Both branches set a color, so a recycled row never keeps the highlight of a clip it
        // showed before.
        if (doubanVideo.isClick())
            helper.setTextColor(R.id.vod_title, ContextCompat.getColor(mContext, R.color.colorAccent));
        else
            helper.setTextColor(R.id.vod_title, ContextCompat.getColor(mContext, R.color.txt_color_black));
    }
}
