/*
 * Controls playback on the renderer currently selected in ClingManager by sending UPnP actions
 * through the jUPnP control point. AVTransport carries setting the URI, play, pause, stop, seek
 * and position queries; RenderingControl carries volume and mute. Every public method goes through
 * send, which looks up the needed service on the selected device and fails the callback at once
 * with a null response when there is no device, no control point or no such service. Each action's
 * outcome is forwarded to the optional callback through succeed, fail or receive. currentState is
 * only stored and returned here; other code sets it.
 */
package com.selbenix.app.upnp.control;

import androidx.annotation.Nullable;

import com.selbenix.app.upnp.control.callback.ControlCallback;
import com.selbenix.app.upnp.control.callback.ControlReceiveCallback;
import com.selbenix.app.upnp.entity.ClingPositionResponse;
import com.selbenix.app.upnp.entity.ClingResponse;
import com.selbenix.app.upnp.entity.ClingVolumeResponse;
import com.selbenix.app.upnp.entity.IDevice;
import com.selbenix.app.upnp.entity.IResponse;
import com.selbenix.app.upnp.service.manager.ClingManager;
import com.selbenix.app.upnp.util.Utils;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.renderingcontrol.callback.GetVolume;
import org.jupnp.support.renderingcontrol.callback.SetMute;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

import java.util.function.Function;

/**
 * Sends the AVTransport and RenderingControl actions to the renderer chosen in ClingManager.
 * currentState is what the renderer last reported: 1 playing, 2 paused, 3 stopped (the start).
 */
public class ClingPlayControl implements IPlayControl {

    /**
     * send looks up both service types on the selected device through findService. An action is
     * only sent if the device offers that service.
     */
    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    /**
     * Starts at 3, stopped, before any report from the renderer. Nothing in this class changes it
     * except setCurrentState.
     */
    private int currentState = 3;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    @Override
    public void playNew(String url, @Nullable ControlCallback callback) {
        // Setting the URI only loads the media on the renderer. The callback hears success only
        // after Play also succeeds, and hears a failure from either step.
        send(AV_TRANSPORT, callback, service -> new SetAVTransportURI(service, url, null) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                // Play is chained from inside the success of SetAVTransportURI, so it is sent only
                // once the renderer has accepted the new URI. It reuses the same callback.
                play(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // A failed SetAVTransportURI ends the chain here, and Play is never sent.
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void play(@Nullable ControlCallback callback) {
        send(AV_TRANSPORT, callback, service -> new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void stop(@Nullable ControlCallback callback) {
        send(AV_TRANSPORT, callback, service -> new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void pause(@Nullable ControlCallback callback) {
        send(AV_TRANSPORT, callback, service -> new Pause(service) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    /**
     * position in milliseconds, sent as REL_TIME "HH:mm:ss".
     */
    @Override
    public void seek(int position, @Nullable ControlCallback callback) {
        // Utils.getStringTime turns the millisecond position into the seek target, so a position
        // of 125000 is sent as 00:02:05.
        send(AV_TRANSPORT, callback, service -> new Seek(service, Utils.getStringTime(position)) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void getPositionInfo(@Nullable ControlReceiveCallback callback) {
        // GetPositionInfo reports through received instead of success. The PositionInfo therefore
        // reaches the callback wrapped in a ClingPositionResponse through receive.
        send(AV_TRANSPORT, callback, service -> new GetPositionInfo(service) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo info) {
                if (callback != null) {
                    callback.receive(new ClingPositionResponse(invocation, info));
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // The failure is wrapped in the same response class that carries a position, built
                // from the invocation, operation and message.
                fail(callback, new ClingPositionResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void setVolume(int volume, @Nullable ControlCallback callback) {
        // volume is passed to SetVolume exactly as given. No range check happens here, so the
        // renderer decides whether to accept it.
        send(RENDERING_CONTROL, callback, service -> new SetVolume(service, volume) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void getVolume(@Nullable ControlReceiveCallback callback) {
        // As with position, the current volume comes through received and is wrapped in a
        // ClingVolumeResponse before receive is called.
        send(RENDERING_CONTROL, callback, service -> new GetVolume(service) {
            @Override
            public void received(ActionInvocation invocation, int currentVolume) {
                if (callback != null) {
                    callback.receive(new ClingVolumeResponse(invocation, currentVolume));
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingVolumeResponse(invocation, operation, defaultMsg));
            }
        });
    }

    @Override
    public void setMute(boolean desiredMute, @Nullable ControlCallback callback) {
        send(RENDERING_CONTROL, callback, service -> new SetMute(service, desiredMute) {
            @Override
            public void success(ActionInvocation invocation) {
                succeed(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, new ClingResponse(invocation, operation, defaultMsg));
            }
        });
    }

    /**
     * The service of the chosen renderer, or null when none is chosen or it lacks the service.
     */
    private Service findService(UDAServiceType type) {
        // The selection is kept by ClingManager's device manager, so whichever device was chosen
        // there is the one controlled here.
        IDevice device = ClingManager.getInstance().getSelectedDevice();
        // The control point is checked here as well, so that send can call execute on it once a
        // service has been found.
        if (device == null || ClingManager.getInstance().getControlPoint() == null) {
            return null;
        }
        // The cast assumes the selected IDevice wraps a jUPnP Device.
        return ((Device) device.getDevice()).findService(type);
    }

    /**
     * Runs the action that build makes on the chosen renderer's service; without that service the callback fails.
     */
    private void send(UDAServiceType type, @Nullable ControlCallback callback, Function<Service, ActionCallback> build) {
        Service service = findService(type);
        if (service == null) {
            // The response is null in this case. A callback's fail must accept null, and null is
            // what tells "no renderer or service" apart from an action the renderer rejected.
            fail(callback, null);
            return;
        }
        // build creates the action only once the service is known. execute runs it through the
        // control point, and the action's success, received or failure methods then report the
        // outcome.
        ClingManager.getInstance().getControlPoint().execute(build.apply(service));
    }

    private static void succeed(ControlCallback callback, ActionInvocation invocation) {
        if (callback != null) {
            callback.success(new ClingResponse(invocation));
        }
    }

    private static void fail(ControlCallback callback, IResponse response) {
        if (callback != null) {
            callback.fail(response);
        }
    }
}
