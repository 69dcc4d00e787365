/*
 * Contract for holding one selected device, registering its AVTransport and RenderingControl
 * services against a Context, clearing that selection and releasing resources through destroy.
 */
package com.selbenix.app.upnp.service.manager;

import android.content.Context;

import com.selbenix.app.upnp.entity.IDevice;

public interface IDeviceManager {
    /**
     * 清空当前选中设备, 恢复初始状态
     */
    public void cleanSelectedDevice();

    /**
     * 获取当前选定设备
     */
    public IDevice getSelectedDevice();

    /**
     * 设置选定设备
     */
    public void setSelectedDevice(IDevice device);

    /**
     * 注册当前选定设备AVTransport通信协议服务
     */
    public void registerAVTransport(Context context);

    /**
     * 注册当前选定设备RenderingControl通信协议服务
     */
    public void registerRenderingControl(Context context);

    /**
     * 释放资源
     */
    public void destroy();

}
