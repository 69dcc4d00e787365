/*
 * Runs the jUPnP stack as an Android service, can add a local media server to its registry, and
 * tracks the Lelink receiver being cast to. Bound clients reach the instance through LocalBinder.
 * While a URL and headers are set and the app is in the foreground, a draggable floating icon is
 * shown that reopens LeboPNPActivity with those values.
 */
package com.selbenix.app.upnp.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;

import com.hjq.xtoast.OnClickListener;
import com.hjq.xtoast.XToast;
import com.hjq.xtoast.draggable.SpringDraggable;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.kk.taurus.playerbase.log.PLog;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.tool.AppForegroundListener;
import com.selbenix.app.view.activity.LeboPNPActivity;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.registry.Registry;

public class ClingUpnpService extends AndroidUpnpServiceImpl implements AppForegroundListener {

    public static final String TAG = "ClingUpnpService";
    /**
     * Floating icon, null whenever it is not on screen; that null check is what prevents a second
     * icon from being shown.
     */
    private XToast windowDialog;

    /**
     * binder provides access to the Service object
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running service so bound clients can call its methods directly.
         */
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }

    private LocalDevice mLocalDevice = null;
    /**
     * Created lazily by getMediaServer or initUpnpServer; only initUpnpServer also adds its device
     * to the registry.
     */
    private MediaServer mediaServer;
    private LelinkServiceInfo currentDevice;
    private boolean isPlayingMagent = false;
    /**
     * Both must be non-null for the icon to appear, and both are passed to LeboPNPActivity on tap.
     */
    private String url,headers;

    @Override
    public void onCreate() {
        super.onCreate();
        // jUPnP 3 builds the registry, router and control point only on startup().
        upnpService.startup();
        // binder is replaced with LocalBinder so onBind hands out this type, which initUpnpServer
        // casts back to.
        binder = new LocalBinder();
        PLog.d(TAG, "onCreate");
        // Lets onAppForegroundStateChange show or hide the icon; onDestroy clears this
        // registration.
        MyApplication.myApplicationInstance.setAppForegroundStateChangeListener(this);
    }


    @Override
    public void onDestroy() {
        MyApplication.myApplicationInstance.setAppForegroundStateChangeListener(null);
        cancelWindowDialog();
        super.onDestroy();
        PLog.d(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        PLog.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        PLog.d(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PLog.d(TAG, "onUnbind");
        // Unbinding stops the media server and Lelink playback, and disconnects the current
        // receiver if one is set.
        if (mediaServer != null) mediaServer.stop();
        LelinkSourceSDK.getInstance().stopPlay();
        if (currentDevice != null) LelinkSourceSDK.getInstance().disConnect(currentDevice);
        return super.onUnbind(intent);
    }

    public LocalDevice getLocalDevice() {
        return mLocalDevice;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return upnpService.getConfiguration();
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    public MediaServer getMediaServer() {

        // If construction throws, the error is printed, null is returned, and the next call tries
        // again.
        if (mediaServer == null) {
            try {
                mediaServer = new MediaServer();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mediaServer;
    }

    public LelinkServiceInfo getDevice() {
        return currentDevice;
    }

    public void setDevice(LelinkServiceInfo device) {
        this.currentDevice = device;
    }

    public boolean isPlayingMagent() {
        return isPlayingMagent;
    }

    public void setPlayingMagent(boolean playingMagent) {
        isPlayingMagent = playingMagent;
    }

    /**
     * Stores both values and then shows the icon; if either value is null, nothing appears.
     */
    public void setWindowDialogData(String data,String headers) {
        this.url = data;
        this.headers = headers;
        showWindowDialog();
    }

    public void cleanWindowDialogData() {
        this.url = null;
        this.headers = null;
        cancelWindowDialog();
    }

    @Override
    public void onAppForegroundStateChange(boolean isForeground) {
        // Background removes the icon, and returning to the foreground recreates it only while url
        // and headers are set.
        if (isForeground) {
            showWindowDialog();
        } else {
            cancelWindowDialog();
        }
    }

    public void initUpnpServer() {
        try {
            PLog.d(TAG, "initUpnpServer");
            // Only the first successful call creates the server and registers its device; if
            // construction fails, mediaServer stays null so a later call retries.
            if (mediaServer == null) {
                mediaServer = new MediaServer();
                LocalBinder localBinder = (LocalBinder) binder;
                ClingUpnpService cuService = localBinder.getService();
                cuService.getRegistry().addDevice(mediaServer.getDevice());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void showWindowDialog() {
        // Skips when an icon already exists or when either value is missing.
        if (windowDialog ==null && url!=null && headers!=null) {
            windowDialog = new XToast<>(getApplication())
                    .setView(R.layout.toast_upnp_icon)
                    .setGravity(Gravity.END | Gravity.BOTTOM)
                    .setXOffset(50)
                    .setYOffset(200)
                    .setDraggable(new SpringDraggable())
                    .setOnClickListener(android.R.id.icon, new OnClickListener<View>() {
                        @Override
                        public void onClick(XToast toast, View view) {
                            // url and headers are read at tap time, so values set after the icon
                            // appeared are the ones sent; repeatPlay is always true.
                            Intent intent = new Intent(toast.getContext(), LeboPNPActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("url", url);
                            mBundle.putString("headers",headers);
                            mBundle.putBoolean("repeatPlay",true);
                            intent.putExtras(mBundle);
                            toast.startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    public void cancelWindowDialog() {
        // The field is nulled after cancelling so that showWindowDialog can build a fresh icon.
        if (windowDialog != null) {
            windowDialog.cancel();
            windowDialog = null;
        }
    }

}
