/*
 * Lists LeboDevice entries in the same item_deviceinfo layout as DeviceAdapter, showing the name
 * of each wrapped device.
 */
package com.selbenix.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.upnp.entity.LeboDevice;

import java.util.List;

public class DeviceLeboAdapter extends BaseQuickAdapter {

    public DeviceLeboAdapter(List data) {
        super(R.layout.item_deviceinfo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDevice(helper, (LeboDevice) item);
    }

    protected void bindDevice(BaseViewHolder helper, LeboDevice device) {
        // The wrapped device must be non-null, since its name is read directly.
        helper.setText(R.id.listview_item_line_one, device.getDevice().getName());
    }
}
