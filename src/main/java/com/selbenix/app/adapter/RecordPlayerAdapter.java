/*
 * Lists play-history entries in a draggable list. Each row shows a poster, a check mark for
 * multi-select, "series title-episode title" and a progress label. convert hands each Player to
 * bindRecordPlayer, which loads the poster through the held fragment.
 */
package com.selbenix.app.adapter;


import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;
import com.selbenix.app.tool.Utils;

import java.util.List;

/**
* 影片播放记录列表适配器
*/
public class RecordPlayerAdapter extends BaseItemDraggableAdapter<Player,BaseViewHolder> {

    private Fragment fragment;
    public RecordPlayerAdapter(Fragment fragment,@Nullable List<Player> data) {
        super(R.layout.item_record_player,data);
        if(fragment != null){
            this.fragment = fragment;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Player item) {
        bindRecordPlayer(helper,item);
    }

    protected void bindRecordPlayer(BaseViewHolder holder, Player data){
        Utils.loadImageWithPlaceholder(fragment,holder.getView(R.id.vod_imageView),data.getImgUrl());
        // check_img is shown only while isShowCheck is true, and isCheck then picks the ticked or
        // the empty drawable.
        holder.setVisible(R.id.check_img,data.isShowCheck());
        if (data.isCheck()){
            holder.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext,R.drawable.ic_check));
        }else{
            holder.setImageDrawable(R.id.check_img, ContextCompat.getDrawable(mContext,R.drawable.ic_check_no));
        }
        holder.setText(R.id.vod_title,data.getVodTitle()+"-"+data.getTitle());
        // Records with "0", or a currentPosition of 0, read as not played. Records with "100", or
        // a currentPosition at or past duration, read as finished. Otherwise the stored percent is
        // shown, so "45" gives "已播放 45%". The unplayed test runs first, so "100" with
        // currentPosition 0 still shows "未播放".
        if(data.getRecordPosition().equals("0") || data.getCurrentPosition() == 0){
            holder.setText(R.id.record_position,"未播放");
        }else {
            if (data.getRecordPosition().equals("100") || data.getCurrentPosition() >= data.getDuration()) {
                holder.setText(R.id.record_position,"播放完毕");
            }else{
                holder.setText(R.id.record_position,"已播放 "+data.getRecordPosition()+"%");
            }
        }
    }
}
