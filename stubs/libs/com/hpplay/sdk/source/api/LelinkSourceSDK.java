// Stand-in for the Lebo (Lelink) casting SDK, which no registry serves: only the members the app calls.
// Binding needs credentials that the vendor's service authorises; this stand-in has no such service,
// so bindSdk always refuses, and an unbound SDK finds no receivers and casts nothing.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBrowseListener browseListener;
    private ILelinkPlayerListener playListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) listener.onBindCallback(false);
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    /** An unbound SDK connects to nothing, so it never calls the listener. */
    public void setConnectListener(IConnectListener listener) {
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        this.playListener = listener;
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>();
    }

    public void startBrowse() {
        // A search reports from the SDK's own thread.
        IBrowseListener listener = browseListener;
        if (listener != null) new Thread(() -> listener.onBrowse(-1, new ArrayList<>())).start();
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (playListener != null) playListener.onError(210000, 210004);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }

    public void addVolume() {
    }

    public void subVolume() {
    }

    public void disConnect(LelinkServiceInfo info) {
    }
}
