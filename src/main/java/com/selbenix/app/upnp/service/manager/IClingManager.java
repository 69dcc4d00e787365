/*
 * Extends the DLNA manager contract with jUPnP registry access and setters that inject the UPnP
 * service and device manager.
 */
package com.selbenix.app.upnp.service.manager;

import com.selbenix.app.upnp.service.ClingUpnpService;

import org.jupnp.registry.Registry;

public interface IClingManager extends IDLNAManager {
    /**
     * @return 搜索注册类
     */
    Registry getRegistry();

    void setUpnpService(ClingUpnpService service);

    void setDeviceManager(IDeviceManager deviceManager);
}
