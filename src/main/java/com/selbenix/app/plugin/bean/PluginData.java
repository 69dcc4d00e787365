/*
 * One row of the plugin list adapter, holding the installed plugin, the market entry or both, plus
 * the view type the adapter switches on.
 */
package com.selbenix.app.plugin.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 插件列表的一项(PluginAdapter): 1 已安装的插件, 2 插件市场的插件。
 */
public class PluginData implements MultiItemEntity {
    private Plugin plugin;
    private PublicPlugin publicPlugin;
    private int itemType;

    public PluginData(Plugin plugin, PublicPlugin publicPlugin, int itemType) {
        this.plugin = plugin;
        this.publicPlugin = publicPlugin;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // The multi-type adapter reads this value to choose the view holder for the row.
        return itemType;
    }

    /**
     * 12 列网格: 两种插件共用 item_plugin(图标、标题、版本和按钮), 每项占满一行。
     */
    public int getSpanSize() {
        // A constant, independent of itemType.
        return 12;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public PublicPlugin getPublicPlugin() {
        return publicPlugin;
    }
}
