/*
 * Binds a list of SettingData rows to six layouts chosen by item type: interval, watch record,
 * switch, clickable row, info banner and user header. The constructor registers each type number
 * with its layout, and convert casts each item and hands it to convertSettingItem, which fills the
 * views for that type. Record rows get their own horizontal list backed by
 * UserSettingRecordPlayerAdapter, whose item clicks come back to onPlayerItemClick to open
 * PlayerActivity. The host fragment is shared with the nested adapter and with image loading.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.SettingData;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.List;

public class UserSettingAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Set only from a non-null constructor argument; otherwise it stays null and is still passed
     * to image loading and to the nested record adapter.
     */
    private Fragment hostFragment;

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertSettingItem(helper, (SettingData) item);
    }

    public UserSettingAdapter(Fragment fragment, @Nullable List<SettingData> data) {
        super(data);
        if (fragment != null) {
            hostFragment = fragment;
        }
        // These numbers must match the type each item carries, and convertSettingItem switches on
        // the same values; type 1 has a layout but nothing to bind.
        addItemType(1, R.layout.item_usersetting_interval);
        addItemType(2, R.layout.item_usersetting_record);
        addItemType(3, R.layout.item_usersetting_switch);
        addItemType(4, R.layout.item_usersetting_click);
        addItemType(5, R.layout.item_usersetting_banner);
        addItemType(6, R.layout.item_usersetting_user);
    }

    protected void convertSettingItem(BaseViewHolder helper, SettingData item) {
        switch (helper.getItemViewType()) {
            case 1:
                break;
            case 3:
                if (item.getDrawable() != null) {
                    helper.setImageDrawable(R.id.setting_img, item.getDrawable());
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setVisible(R.id.subtitle, !TextUtils.isEmpty(item.getSubtitle()));
                helper.setText(R.id.subtitle, item.getSubtitle());
                Switch switchCompat = helper.getView(R.id.setting_switch);
                // Clearing the checked-change listener stops one left on a recycled view from
                // firing on the setChecked below; toggles are reported through the child click
                // registered next.
                switchCompat.setOnCheckedChangeListener(null);
                switchCompat.setChecked(item.isClick());
                helper.addOnClickListener(R.id.setting_switch);
                break;
            case 4:
                if (item.getDrawable() != null) {
                    helper.setImageDrawable(R.id.setting_img, item.getDrawable());
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setVisible(R.id.subtitle, !TextUtils.isEmpty(item.getSubtitle()));
                helper.setText(R.id.subtitle, item.getSubtitle());
                break;
            case 5:
                helper.setText(R.id.versionName, MyApplication.versionName);
                // Combines the statement string, a fixed address, a label line and the cache
                // directory where downloaded videos are saved.
                helper.setText(R.id.statement, mContext.getString(R.string.statement) +
                        " http://group.example/join\n" +
                        "视频下载保存路径\n" + Utils.getCacheDirPath(mContext));
                break;
            case 2:
                if (item.getDrawable() != null) {
                    helper.setImageDrawable(R.id.setting_img, item.getDrawable());
                }
                helper.setText(R.id.title, item.getTitle());
                helper.setVisible(R.id.subtitle, !TextUtils.isEmpty(item.getSubtitle()));
                helper.setText(R.id.subtitle, item.getSubtitle());
                // Each bind stores this view and a fresh nested adapter on the item itself, so the
                // item points at the RecyclerView it was last bound to.
                item.setRecyclerView(helper.getView(R.id.seeting_record_recycler));
                item.setUserSettingRecordPlayerAdapter(new UserSettingRecordPlayerAdapter(hostFragment, item.getPlayer()));
                item.getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                item.getRecyclerView().setAdapter(item.getUserSettingRecordPlayerAdapter());
                item.getUserSettingRecordPlayerAdapter().setOnItemClickListener((adapter, view, position) -> onPlayerItemClick(item, adapter, view, position));
                break;
            case 6:
                if (item.getApiUser() != null) {
                    // The avatar loads only for a non-empty face value starting with http; the
                    // name falls back to the email when the user name is empty.
                    if (!TextUtils.isEmpty(item.getApiUser().getUserFace()) && item.getApiUser().getUserFace().startsWith("http")) {
                        Utils.loadCircleImage(hostFragment, helper.getView(R.id.userImageView), item.getApiUser().getUserFace());
                    }
                    helper.setText(R.id.userName, TextUtils.isEmpty(item.getApiUser().getUserName()) ? item.getApiUser().getUserEmail() : item.getApiUser().getUserName());
                }
                break;
        }
    }

    private void onPlayerItemClick(SettingData data, BaseQuickAdapter adapter, View view, int position) {
        // Skips -1 and stale positions: with three players, position 3 fails the size check;
        // otherwise that player's host and VOD URL open PlayerActivity.
        if (position != -1 && data.getPlayer() != null && data.getPlayer().size() > position) {
            PlayerActivity.start(mContext, data.getPlayer().get(position).getHost(), data.getPlayer().get(position).getVodUrl());
        }

    }
}
