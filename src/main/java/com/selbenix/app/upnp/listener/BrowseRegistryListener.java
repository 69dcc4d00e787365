/*
 * Watches the jUPnP registry as devices on the network or local devices join and leave, and passes
 * on only media renderers. An added device is wrapped through the shared ClingDeviceList, so the
 * listener gets the same wrapper that ClingManager.getDmrDevices hands out. A removed device is
 * dropped from that list before the listener, if one is set, is told.
 */
package com.selbenix.app.upnp.listener;

import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.ClingDeviceList;
import com.selbenix.app.upnp.service.manager.ClingManager;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

/**
 * Follows the registry and reports renderers (MediaRenderer devices) as they come and go.
 */
public class BrowseRegistryListener extends DefaultRegistryListener {

    /**
     * Optional. When it is null, device changes still update ClingDeviceList but no one is
     * notified.
     */
    private DeviceListChangedListener mOnDeviceListChangedListener;

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        onDeviceAdded(device);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        onDeviceRemoved(device);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        onDeviceAdded(device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        onDeviceRemoved(device);
    }

    private void onDeviceAdded(Device device) {
        // implementsVersion accepts a MediaRenderer of the version in DMR_DEVICE_TYPE or newer, so
        // every other kind of device is ignored.
        if (!device.getType().implementsVersion(ClingManager.DMR_DEVICE_TYPE)) {
            return;
        }
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceAdded(clingDevice);
        }
    }

    private void onDeviceRemoved(Device device) {
        if (!device.getType().implementsVersion(ClingManager.DMR_DEVICE_TYPE)) {
            return;
        }
        // getClingDevice creates a wrapper when none exists. The removed event therefore always
        // carries a wrapper, even for a device never reported as added, and removeDevice then
        // drops it again at once.
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        ClingDeviceList.getInstance().removeDevice(clingDevice);
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceRemoved(clingDevice);
        }
    }

    public void setOnDeviceListChangedListener(DeviceListChangedListener onDeviceListChangedListener) {
        mOnDeviceListChangedListener = onDeviceListChangedListener;
    }
}
