/*
 * Binds each Player entry as a draggable card in the horizontal watch-record list, loading its
 * cover through the host fragment, titling it as the video title and episode title joined by a
 * dash, and labelling its playback progress.
 */
package com.selbenix.app.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;
import com.selbenix.app.tool.Utils;

import java.util.List;

public class UserSettingRecordPlayerAdapter extends BaseItemDraggableAdapter {

    private Fragment hostFragment;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertPlayer(helper, (Player) item);
    }

    public UserSettingRecordPlayerAdapter(Fragment fragment, @Nullable List<Player> data) {
        super(R.layout.item_usersetting_record_player, data);
        if (fragment != null) {
            hostFragment = fragment;
        }
    }

    protected void convertPlayer(BaseViewHolder helper, Player item) {
        Utils.loadImageWithPlaceholder(hostFragment, helper.getView(R.id.vod_imageView), item.getImgUrl());
        helper.setText(R.id.vod_title, item.getVodTitle() + "-" + item.getTitle());
        // Unplayed when the stored percent is "0" or the current position is 0; finished when the
        // percent is "100" or the position has reached the duration; otherwise the percent is
        // shown, so "45" at 1000 of 5000 gives the 45% played label.
        if (!item.getRecordPosition().equals("0") && item.getCurrentPosition() != 0L) {
            if (!item.getRecordPosition().equals("100") && item.getCurrentPosition() < item.getDuration()) {
                helper.setText(R.id.record_position, "已播放 " + item.getRecordPosition() + "%");
            } else {
                helper.setText(R.id.record_position, "播放完毕");
            }
        } else {
            helper.setText(R.id.record_position, "未播放");
        }
    }
}
