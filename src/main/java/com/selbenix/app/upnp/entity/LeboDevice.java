/*
 * Wraps a Lelink LelinkServiceInfo behind IDevice, in the same way ClingDevice wraps a jUPnP
 * device, and keeps a selection flag that callers toggle and that starts false.
 */
package com.selbenix.app.upnp.entity;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LeboDevice implements IDevice<LelinkServiceInfo> {

    private LelinkServiceInfo mDevice;

    private boolean isSelected;

    public LeboDevice(LelinkServiceInfo device) {
        mDevice = device;
    }

    @Override
    public LelinkServiceInfo getDevice() {
        return mDevice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
