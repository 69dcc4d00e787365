/*
 * Binds each Special topic to an item_special card showing its score, title and logo image. The
 * logo is loaded through the fragment passed in, which stays null if none is given.
 */
package com.selbenix.app.adapter;


import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Special;
import com.selbenix.app.tool.Utils;

import java.util.List;

/**
* 专题
*/
public class SpecialAdapter extends BaseQuickAdapter<Special,BaseViewHolder> {

    private Fragment fragment;
    public SpecialAdapter(Fragment fragment,List<Special> data) {
        super(R.layout.item_special,data);
        if(fragment != null){
            this.fragment = fragment;
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, Special item) {
        bindSpecial(helper,item);
    }

    protected void bindSpecial(BaseViewHolder holder, Special data){
        holder.setText(R.id.score,""+data.getScore());
        // setGone shows the view when its flag is true, so a non-zero score is displayed and a
        // score of 0 hides the label.
        holder.setGone(R.id.score,data.getScore() != 0);
        holder.setText(R.id.title,data.getTitle());

        Utils.loadImageWithPlaceholder(fragment,holder.getView(R.id.special_logImgView),data.getLogImg());
    }
}
