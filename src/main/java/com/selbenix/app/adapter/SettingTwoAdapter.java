/*
 * Binds each SettingData to an item_adapter_user_setting_two row, setting its title text and its
 * icon; convert forwards every row to bindSetting.
 */
package com.selbenix.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.SettingData;

import java.util.List;

/**
* 用户设置布局二级适配器
*/
public class SettingTwoAdapter extends BaseQuickAdapter<SettingData,BaseViewHolder> {

    public SettingTwoAdapter(@Nullable List<SettingData> data) {
        super(R.layout.item_adapter_user_setting_two,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingData item) {
        bindSetting(helper,item);
    }

    protected void bindSetting(BaseViewHolder holder, SettingData data){
        holder.setText(R.id.textView,data.getTitle());
        // The icon is taken as a ready Drawable from the data object, so each item must carry its
        // own drawable instance.
        holder.setImageDrawable(R.id.imageView,data.getDrawable());
    }
}
