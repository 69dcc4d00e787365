/*
 * Binds each Player to an item_player_button row, putting its title on the button and picking the
 * text color from its click value. BaseQuickAdapter calls convert once per bound row, and convert
 * hands the work to bindPlayer.
 */
package com.selbenix.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;

import java.util.List;

/**
* 播放源按钮列表
*/
public class PlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {

    public PlayerAdapter(List<Player> data){
        super(R.layout.item_player_button,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Player item) {
        bindPlayer(helper, item);

    }

    protected void bindPlayer(BaseViewHolder holder, Player data) {
        holder.setText(R.id.player_button, data.getTitle());
        // Click values 0 to 3 each map to one color. Any other value sets no color, so a recycled
        // row keeps whatever color it last had.
        if (data.getClick() == 2) {
            holder.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.colorAccent));
        } else if (data.getClick() == 0) {
            holder.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.txt_color_black));
        } else if (data.getClick() == 1){
            holder.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.txt_color_black3));
        }else if (data.getClick() == 3){
            holder.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.colorAccent2));
        }
    }
}
