/*
 * Binds a list of WebPlugin entries, showing each as a title, a subtitle and a head image in one
 * item layout.
 */
package com.selbenix.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.WebPlugin;
import com.selbenix.app.tool.Utils;

public class WebPluginAdapter extends BaseQuickAdapter<WebPlugin, BaseViewHolder> {
    public WebPluginAdapter() {
        super(R.layout.item_web_plugin);
    }

    protected void convert(BaseViewHolder helper, WebPlugin item) {
        helper.setText(R.id.textViewTitle, item.getTitle());
        helper.setText(R.id.textViewSubTitle, item.getSubTitle());
        // Loads the head image from the plugin's image URL through the app's Utils helper.
        Utils.setImage(helper.getView(R.id.imageViewHead), item.getImgUrl());
    }
}
