/*
 * Keeps the selected renderer and at most one AVTransport and one RenderingControl event
 * subscription to it. Selecting a device clears the old device's selected flag and sets the new
 * one's. Each register method ends any earlier subscription of its kind and starts a GENA
 * subscription through ClingManager's control point. Every event's LastChange text is parsed and
 * turned into an app-wide broadcast. The no-argument register methods do nothing until a device is
 * selected, and destroy ends both subscriptions and clears the selection.
 */
package com.selbenix.app.upnp.service.manager;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import com.kk.taurus.playerbase.log.PLog;
import com.selbenix.app.upnp.control.ISubscriptionControl;
import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.IDevice;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.controlpoint.SubscriptionCallback;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.state.StateVariableValue;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

/**
 * The chosen renderer and the event subscriptions to it. Its transport states are broadcast as
 * "com.zane.androidupnpdemo.action.*" (what UPNPActivity listens for), its volume as
 * ACTION_VOLUME with the extra "volume".
 */
public class DeviceManager implements IDeviceManager, ISubscriptionControl<Device> {

    private static final String TAG = "DeviceManager";
    public static final String ACTION_VOLUME = "com.zane.androidupnpdemo.action.volume";

    /**
     * ClingManager.getSelectedDevice returns this field, and ClingPlayControl uses that to pick
     * the renderer it controls.
     */
    private ClingDevice mSelectedDevice;
    /**
     * Kept so that a new registration or destroy can end the earlier subscription. It is null when
     * none is active or when subscribe found no service.
     */
    private SubscriptionCallback mAVTransportSubscription;
    private SubscriptionCallback mRenderingControlSubscription;

    @Override
    public void cleanSelectedDevice() {
        if (mSelectedDevice != null) {
            mSelectedDevice.setSelected(false);
            mSelectedDevice = null;
        }
    }

    @Override
    public IDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    @Override
    public void setSelectedDevice(IDevice device) {
        // The old device's flag is cleared first, so at most one wrapper is marked selected
        // through this manager.
        cleanSelectedDevice();
        // Passing null just leaves the selection cleared.
        mSelectedDevice = (ClingDevice) device;
        if (mSelectedDevice != null) {
            mSelectedDevice.setSelected(true);
        }
    }

    @Override
    public void registerAVTransport(Context context) {
        if (mSelectedDevice != null) {
            registerAVTransport(mSelectedDevice, context);
        }
    }

    @Override
    public void registerRenderingControl(Context context) {
        if (mSelectedDevice != null) {
            registerRenderingControl(mSelectedDevice, context);
        }
    }

    @Override
    public void registerAVTransport(IDevice<Device> device, Context context) {
        // The application context is kept because events can arrive long after the calling screen
        // is gone.
        Context appContext = context.getApplicationContext();
        // Ending the old subscription first keeps a single AVTransport subscription even when the
        // user switches renderers.
        if (mAVTransportSubscription != null) {
            mAVTransportSubscription.end();
        }
        mAVTransportSubscription = subscribe(device, "AVTransport", lastChange -> {
            // Index 0 is the first instance in the LastChange document. Only TransportState is
            // read from it, and other values in the same event are ignored.
            AVTransportVariable.TransportState state = new LastChange(new AVTransportLastChangeParser(), lastChange)
                    .getEventedValue(0, AVTransportVariable.TransportState.class);
            if (state != null) {
                // PLAYING -> ...action.playing, PAUSED_PLAYBACK -> ...action.paused_playback, ...
                appContext.sendBroadcast(new Intent("com.zane.androidupnpdemo.action." + state.getValue().name().toLowerCase(Locale.ROOT)));
            }
        });
    }

    @Override
    public void registerRenderingControl(IDevice<Device> device, Context context) {
        // Same pattern as the AVTransport registration: keep the application context, then end the
        // previous subscription before starting a new one.
        Context appContext = context.getApplicationContext();
        if (mRenderingControlSubscription != null) {
            mRenderingControlSubscription.end();
        }
        mRenderingControlSubscription = subscribe(device, "RenderingControl", lastChange -> {
            RenderingControlVariable.Volume volume = new LastChange(new RenderingControlLastChangeParser(), lastChange)
                    .getEventedValue(0, RenderingControlVariable.Volume.class);
            // An event that does not report a volume is skipped. The volume value is cast to int
            // for the "volume" extra.
            if (volume != null && volume.getValue() != null) {
                appContext.sendBroadcast(new Intent(ACTION_VOLUME).putExtra("volume", (int) volume.getValue().getVolume()));
            }
        });
    }

    private interface LastChangeHandler {
        void onLastChange(String lastChange) throws Exception;
    }

    /**
     * Returns null without subscribing when the device lacks the service or no control point
     * exists, which leaves the caller's field null.
     */
    private SubscriptionCallback subscribe(IDevice<Device> device, String serviceType, LastChangeHandler handler) {
        Service service = device.getDevice().findService(new UDAServiceType(serviceType));
        ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
        if (service == null || controlPoint == null) {
            return null;
        }
        SubscriptionCallback callback = new SubscriptionCallback(service) {
            @Override
            protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                PLog.d(TAG, serviceType + " subscription failed: " + defaultMsg);
            }

            @Override
            protected void established(GENASubscription subscription) {
            }

            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
            }

            @Override
            protected void eventReceived(GENASubscription subscription) {
                // LastChange is the only state variable read, and an event without it is ignored.
                Object value = subscription.getCurrentValues().get("LastChange");
                if (value == null) {
                    return;
                }
                try {
                    // Parsing and handler errors are logged here rather than thrown, so they stay
                    // inside this callback.
                    handler.onLastChange(((StateVariableValue) value).getValue().toString());
                } catch (Exception e) {
                    PLog.d(TAG, serviceType + " event not read: " + e);
                }
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
            }
        };
        // execute starts the subscription; established or failed is called later, and
        // eventReceived for each event after that.
        controlPoint.execute(callback);
        return callback;
    }

    @Override
    public void destroy() {
        if (mAVTransportSubscription != null) {
            mAVTransportSubscription.end();
            mAVTransportSubscription = null;
        }
        if (mRenderingControlSubscription != null) {
            mRenderingControlSubscription.end();
            mRenderingControlSubscription = null;
        }
        // cleanSelectedDevice also resets the device's selected flag, not just the reference.
        cleanSelectedDevice();
    }
}
