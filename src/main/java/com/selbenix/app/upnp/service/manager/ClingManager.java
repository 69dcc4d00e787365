/*
 * A lazily created singleton that holds the UPnP service and device manager it is given, and
 * forwards calls to them. Search and renderer lookups go to the service's control point and
 * registry; selection and event subscriptions go to the device manager. Before setUpnpService is
 * called, or after destroy, searchDevices does nothing and getDmrDevices and getControlPoint
 * return null. The device-manager calls that check for null likewise do nothing or return null.
 */
package com.selbenix.app.upnp.service.manager;

import android.content.Context;

import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.ClingDeviceList;
import com.selbenix.app.upnp.entity.IDevice;
import com.selbenix.app.upnp.service.ClingUpnpService;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;
import org.jupnp.model.types.DeviceType;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.registry.Registry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The one entry to the UPnP stack of ClingUpnpService: search, renderers found, the chosen one.
 */
public class ClingManager implements IClingManager {

    /**
     * A UDA MediaRenderer type. getDmrDevices passes it to the registry, and
     * BrowseRegistryListener uses it to filter devices.
     */
    public static final DeviceType DMR_DEVICE_TYPE = new UDADeviceType("MediaRenderer");

    private static ClingManager INSTANCE = null;

    private ClingUpnpService mUpnpService;
    private IDeviceManager mDeviceManager;

    private ClingManager() {
    }

    public static synchronized ClingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingManager();
        }
        return INSTANCE;
    }

    @Override
    public void searchDevices() {
        if (mUpnpService != null) {
            // search only sends a discovery request. Devices that answer show up later through the
            // registry and its listeners, not as a return value.
            mUpnpService.getControlPoint().search();
        }
    }

    @Override
    public Collection<ClingDevice> getDmrDevices() {
        // Returns null rather than an empty list when no service is set, so callers must handle
        // the two cases separately.
        if (mUpnpService == null) {
            return null;
        }
        Collection<ClingDevice> clingDevices = new ArrayList<>();
        for (Device device : mUpnpService.getRegistry().getDevices(DMR_DEVICE_TYPE)) {
            // Going through ClingDeviceList yields the same wrapper the registry listener hands
            // out, so each device has one object carrying its selected flag.
            clingDevices.add(ClingDeviceList.getInstance().getClingDevice(device));
        }
        return clingDevices;
    }

    @Override
    public ControlPoint getControlPoint() {
        return mUpnpService == null ? null : mUpnpService.getControlPoint();
    }

    @Override
    public Registry getRegistry() {
        return mUpnpService.getRegistry();
    }

    @Override
    public void setUpnpService(ClingUpnpService service) {
        mUpnpService = service;
    }

    @Override
    public void setDeviceManager(IDeviceManager deviceManager) {
        mDeviceManager = deviceManager;
    }

    @Override
    public IDevice getSelectedDevice() {
        return mDeviceManager == null ? null : mDeviceManager.getSelectedDevice();
    }

    @Override
    public void setSelectedDevice(IDevice device) {
        mDeviceManager.setSelectedDevice(device);
    }

    @Override
    public void cleanSelectedDevice() {
        if (mDeviceManager != null) {
            mDeviceManager.cleanSelectedDevice();
        }
    }

    @Override
    public void registerAVTransport(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerAVTransport(context);
        }
    }

    @Override
    public void registerRenderingControl(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerRenderingControl(context);
        }
    }

    @Override
    public void destroy() {
        if (mDeviceManager != null) {
            // The device manager is destroyed before its reference is dropped, so its
            // subscriptions and selection are not left running out of reach.
            mDeviceManager.destroy();
            mDeviceManager = null;
        }
        // Only the reference is cleared here; the service itself is not stopped by this method.
        mUpnpService = null;
    }
}
