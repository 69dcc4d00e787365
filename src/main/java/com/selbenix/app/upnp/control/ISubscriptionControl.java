/*
 * Registers AVTransport and RenderingControl subscriptions for an IDevice using a Context, and
 * destroy tears them down.
 */
package com.selbenix.app.upnp.control;

import android.content.Context;

import com.selbenix.app.upnp.entity.IDevice;

public interface ISubscriptionControl<T> {

    void destroy();

    void registerAVTransport(IDevice<T> device, Context mContext);

    void registerRenderingControl(IDevice<T> device, Context mContext);

}
