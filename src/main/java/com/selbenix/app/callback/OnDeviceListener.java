/*
 * Single-method callback that passes one IDevice to whoever implements it.
 */
package com.selbenix.app.callback;

import com.selbenix.app.upnp.entity.IDevice;

public interface OnDeviceListener {
    void onDevice(IDevice device);
}
