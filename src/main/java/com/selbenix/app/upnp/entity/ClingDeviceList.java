package com.selbenix.app.upnp.entity;

import org.jupnp.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The renderers found so far, one ClingDevice per device, shared by the search and the registry
 * listener so both hand out the same wrapper.
 */
public class ClingDeviceList {

    private static ClingDeviceList INSTANCE = null;

    private final List<ClingDevice> mClingDeviceList = new ArrayList<>();

    private ClingDeviceList() {
    }

    public static synchronized ClingDeviceList getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingDeviceList();
        }
        return INSTANCE;
    }

    public synchronized void setClingDeviceList(Collection<ClingDevice> list) {
        mClingDeviceList.clear();
        if (list != null) {
            mClingDeviceList.addAll(list);
        }
    }

    /**
     * The wrapper of device, made and kept if there is none yet.
     */
    public synchronized ClingDevice getClingDevice(Device device) {
        for (ClingDevice clingDevice : mClingDeviceList) {
            if (clingDevice.getDevice().equals(device)) {
                return clingDevice;
            }
        }
        ClingDevice clingDevice = new ClingDevice(device);
        mClingDeviceList.add(clingDevice);
        return clingDevice;
    }

    public synchronized void removeDevice(ClingDevice device) {
        mClingDeviceList.remove(device);
    }

    public synchronized void destroy() {
        mClingDeviceList.clear();
    }
}
