/*
 * Shows plain strings as header rows in item_download_header, one string per row in the
 * textViewHead view.
 */
package com.selbenix.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;

import java.util.List;

public class DownloadTitleAdapter extends BaseQuickAdapter {

    public DownloadTitleAdapter(@Nullable List data) {
        super(R.layout.item_download_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a String, since convert casts it directly.
        bindTitle(helper, (String) item);
    }

    protected void bindTitle(BaseViewHolder helper, String title) {
        helper.setText(R.id.textViewHead, title);
    }
}
