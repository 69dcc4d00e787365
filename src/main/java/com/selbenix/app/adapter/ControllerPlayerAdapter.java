/*
 * Shows a list of Player entries as buttons in the item_controller_player_button layout. Each
 * button is labeled with the entry's title, and its text is tinted by the entry's click value.
 * BaseQuickAdapter calls convert for each row, which casts the item to Player and hands it to
 * bindPlayerButton.
 */
package com.selbenix.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;

import java.util.List;

public class ControllerPlayerAdapter extends BaseQuickAdapter {

    public ControllerPlayerAdapter(List data) {
        super(R.layout.item_controller_player_button, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPlayerButton(helper, (Player) item);
    }

    protected void bindPlayerButton(BaseViewHolder helper, Player player) {
        helper.setText(R.id.player_button, player.getTitle());
        // Values 0 to 3 each pick a color, and 2 and 3 use the two accent colors. Any other value
        // sets no color, so a recycled row keeps the color it had before.
        if (player.getClick() == 2)
            helper.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.colorAccent));
        else if (player.getClick() == 0)
            helper.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.txt_color_black4));
        else if (player.getClick() == 1)
            helper.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.txt_color_black3));
        else if (player.getClick() == 3)
            helper.setTextColor(R.id.player_button, ContextCompat.getColor(mContext, R.color.colorAccent2));
    }
}
