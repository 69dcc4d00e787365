/*
 * Wraps a jUPnP Device behind IDevice and keeps a mutable selection flag alongside it, which
 * starts false.
 */
package com.selbenix.app.upnp.entity;

import org.jupnp.model.meta.Device;

public class ClingDevice implements IDevice<Device> {

    private Device mDevice;

    private boolean isSelected;

    public ClingDevice(Device device) {
        mDevice = device;
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
