/*
 * Renders download tasks from MovieDown objects in a draggable list. Each row shows a cover,
 * title, a size line of downloaded over total bytes, speed, source, file name, a numeric progress
 * bar and a status icon picked by the task's mode. A check icon appears when isShowCheck is set,
 * and its drawable follows isCheck.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selbenix.app.R;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.tool.Utils;

import java.util.List;

public class DownloadAdapter extends BaseItemDraggableAdapter {

    /**
     * Passed to the image loader; it stays null when the constructor gets null.
     */
    private Fragment fragment;

    public DownloadAdapter(Fragment fragment, @Nullable List<MovieDown> data) {
        super(R.layout.item_download_moviedown, data);
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDownload(helper, (MovieDown) item);
    }

    protected void bindDownload(BaseViewHolder helper, MovieDown download) {
        // When imgUrl is empty nothing is loaded, so a recycled row keeps the cover of the task it
        // showed before.
        if (!TextUtils.isEmpty(download.getImgUrl())) {
            Utils.loadImageWithPlaceholder(fragment, helper.getView(R.id.vod_imageView), download.getImgUrl());
        }
        helper.setVisible(R.id.check_img, download.isShowCheck());
        if (download.isCheck())
            helper.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext, R.drawable.ic_check));
        else
            helper.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext, R.drawable.ic_check_no));
        helper.setText(R.id.vod_title, download.getTitle());
        // Both byte counts go through Utils.formatFileSize and are joined with a slash after the
        // label, so the text reads as downloaded over total.
        helper.setText(R.id.down_size_text, "已下载：" + Utils.formatFileSize(download.getCurrentLocation()) + "/" + Utils.formatFileSize(download.getLength()));
        helper.setText(R.id.down_speed, download.getSpeed());
        helper.setText(R.id.down_file_src, download.getFileSrc());
        helper.setText(R.id.donw_file_name, download.getFileName());
        ((NumberProgressBar) helper.getView(R.id.number_progress_bar)).setProgress(download.getProgress());
        // Modes -1, 0, 1 and 3 each have their own icon, and modes 2 and 4 share the error icon.
        // Any other mode sets no icon and leaves the previous one in place.
        switch (download.getMode()) {
            case -1:
                helper.setImageDrawable(R.id.mode_imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_download_ready));
                break;
            case 0:
                helper.setImageDrawable(R.id.mode_imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_download_pause));
                break;
            case 1:
                helper.setImageDrawable(R.id.mode_imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_download_play));
                break;
            case 4:
            case 2:
                helper.setImageDrawable(R.id.mode_imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_download_error));
                break;
            case 3:
                helper.setImageDrawable(R.id.mode_imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_download_complete));
                break;
        }
    }
}
