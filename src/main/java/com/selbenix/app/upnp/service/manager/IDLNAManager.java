package com.selbenix.app.upnp.service.manager;

import android.content.Context;

import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.IDevice;

import org.jupnp.controlpoint.ControlPoint;

import java.util.Collection;

/**
 * Searching for renderers, the chosen one and the event subscriptions to it.
 */
public interface IDLNAManager {

    /**
     * 搜索设备
     */
    void searchDevices();

    /**
     * @return 可投屏设备(MediaRenderer)
     */
    Collection<ClingDevice> getDmrDevices();

    ControlPoint getControlPoint();

    IDevice getSelectedDevice();

    void setSelectedDevice(IDevice device);

    void cleanSelectedDevice();

    void registerAVTransport(Context context);

    void registerRenderingControl(Context context);

    void destroy();
}
