/*
 * Lists UPnP devices found through Cling, showing each ClingDevice's friendly name from its device
 * details in the single text line of item_deviceinfo.
 */
package com.selbenix.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.upnp.entity.ClingDevice;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter {

    public DeviceAdapter(List data) {
        super(R.layout.item_deviceinfo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDevice(helper, (ClingDevice) item);
    }

    protected void bindDevice(BaseViewHolder helper, ClingDevice device) {
        // Reads through the wrapped device and its details, so both must be non-null for every
        // item.
        helper.setText(R.id.listview_item_line_one, device.getDevice().getDetails().getFriendlyName());
    }
}
