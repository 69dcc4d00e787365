/*
 * Binds each SwitchVideoModel to a switch button showing its name, styled as selected or normal
 * according to isClick.
 */
package com.selbenix.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.SwitchVideoModel;

import java.util.List;

public class SwitvhVideoAdapter extends BaseQuickAdapter<SwitchVideoModel,BaseViewHolder> {
    public SwitvhVideoAdapter(List<SwitchVideoModel> data){
        super(R.layout.item_switchvideo_button,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchVideoModel item) {
        bindSwitchVideo(helper, item);
    }

    protected void bindSwitchVideo(BaseViewHolder holder, SwitchVideoModel data){
        holder.setText(R.id.switchvideo_button,data.getName());
        // Both branches set the text color and the background, so a recycled button never keeps
        // the other state's look. A selected button gets colorAccent on switchvideo_click_bg.
        if(data.isClick()){
            holder.setTextColor(R.id.switchvideo_button, ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.getView(R.id.switchvideo_button).setBackground(ContextCompat.getDrawable(mContext,R.drawable.switchvideo_click_bg));
        }else{
            holder.setTextColor(R.id.switchvideo_button, ContextCompat.getColor(mContext, R.color.txt_color_black4));
            holder.getView(R.id.switchvideo_button).setBackground(ContextCompat.getDrawable(mContext,R.drawable.switchvideo_normal_bg));
        }

    }
}
