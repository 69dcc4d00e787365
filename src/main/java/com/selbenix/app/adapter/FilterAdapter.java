/*
 * Displays Filter entries as tag buttons labeled with their titles, as used by the horizontal
 * filter strips that DataTypeVideoAdapter builds.
 */
package com.selbenix.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Filter;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter {


    public FilterAdapter(List data) {
        super(R.layout.item_filter_button,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFilter(helper,(Filter)item);
    }

    protected void bindFilter(BaseViewHolder helper, Filter filter) {
        helper.setText(R.id.tag_TextView, filter.getTitle());
        // A selected filter gets the accent color and the click_bg background, and others get
        // black text and normal_bg. Both branches set color and background, so a recycled view
        // always matches the current isClick flag.
        if(filter.isClick()) {
            helper.setTextColor(R.id.tag_TextView, ContextCompat.getColor(mContext, R.color.colorAccent));
            helper.getView(R.id.tag_TextView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.click_bg));
        }
        else {
            helper.setTextColor(R.id.tag_TextView, ContextCompat.getColor(mContext, R.color.txt_color_black));
            helper.getView(R.id.tag_TextView).setBackground(ContextCompat.getDrawable(mContext, R.drawable.normal_bg));
        }
    }
}
