/*
 * Callback pair notified as devices appear in or leave a discovered device list.
 */
package com.selbenix.app.upnp.listener;

import com.selbenix.app.upnp.entity.IDevice;

public interface DeviceListChangedListener {

    void onDeviceAdded(final IDevice ungClingDevice);

    void onDeviceRemoved(final IDevice ungDevice);

}
