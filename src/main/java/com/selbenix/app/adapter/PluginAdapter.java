/*
 * Shows plugin rows for two lists in one layout. View type 2 is a market entry read from
 * getPublicPlugin, and view type 1 is an installed plugin read from getPlugin. convert passes each
 * row to bindPlugin, which fills the title, button label and version line and registers the button
 * as a child click target. It then loads the icon through the held fragment.
 */
package com.selbenix.app.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.plugin.bean.PluginData;
import com.selbenix.app.tool.Utils;

import java.util.List;

/**
* 插件列表适配器
*/
public class PluginAdapter extends BaseMultiItemQuickAdapter<PluginData,BaseViewHolder> {

    private Fragment fragment;

    public PluginAdapter(Fragment fragment, @Nullable List<PluginData> data) {
        super(data);
        // When no fragment is given this field stays null, and that null is what
        // Utils.loadCircleImage later receives.
        if(fragment != null){
            this.fragment = fragment;
        }

        // Both view types share item_plugin; only the text that bindPlugin writes differs between
        // them.
        addItemType(1, R.layout.item_plugin);
        addItemType(2, R.layout.item_plugin);
    }

    @Override
    protected void convert(BaseViewHolder helper, PluginData item) {
        bindPlugin(helper, item);
    }

    /**
    * 插件列表显示\安装、卸载
    * */
    protected void bindPlugin(BaseViewHolder holder, PluginData data) {
        switch (holder.getItemViewType()) {
            case 2://插件市场
                holder.setText(R.id.title, data.getPublicPlugin().getTitle());
                holder.setText(R.id.plugin_bt,"安装");
                // Status 0 offers install, 1 shows installed and 2 offers an update. Any other
                // status keeps the "安装" label set just above and leaves versionCode with its
                // previous text.
                switch (data.getPublicPlugin().getStatus()){
                    case 0:
                        holder.setText(R.id.plugin_bt,"安装");
                        holder.setText(R.id.versionCode,"版本: " + data.getPublicPlugin().getVersionCode() + " 安装后刷新插件页面");
                        break;
                    case 1:
                        holder.setText(R.id.plugin_bt,"已安装");
                        holder.setText(R.id.versionCode,"版本: " + data.getPublicPlugin().getVersionCode());
                        break;
                    case 2:
                        holder.setText(R.id.plugin_bt,"更新");
                        holder.setText(R.id.versionCode,"版本: " + data.getPublicPlugin().getVersionCode() + " 有新版本!!");
                        break;
                }
                // The button is routed through the adapter's item-child click callback, so the
                // host screen decides what install, update or uninstall means.
                holder.addOnClickListener(R.id.plugin_bt);
                // An empty image URL returns before loading, so the icon view keeps whatever image
                // it showed before.
                if(TextUtils.isEmpty(data.getPublicPlugin().getImgUrl())){
                    return;
                }
                //加载插件图片
                Utils.loadCircleImage(fragment,holder.getView(R.id.plugin_background_img),
                        data.getPublicPlugin().getImgUrl());
                break;
            case 1://插件管理
                holder.setText(R.id.title, data.getPlugin().getTitle());
                holder.setText(R.id.plugin_bt,"卸载");
                holder.setText(R.id.versionCode,"版本: " + data.getPlugin().getVersionCode() + "   [ 点击进入 ]");
                holder.addOnClickListener(R.id.plugin_bt);
                // Same early return as the market branch: with no image URL the icon is not
                // reloaded.
                if(TextUtils.isEmpty(data.getPlugin().getImgUrl())){
                    return;
                }
                //加载插件图片
                Utils.loadCircleImage(fragment,holder.getView(R.id.plugin_background_img),
                        data.getPlugin().getImgUrl()
                );
                break;
        }
    }
}
