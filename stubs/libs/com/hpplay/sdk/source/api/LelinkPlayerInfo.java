// Stand-in for the Lebo (Lelink) casting SDK, which no registry serves: only the members the app calls.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** What to cast: the receiver, the media type (102 = video), the URL and its request headers. */
public class LelinkPlayerInfo {
    private LelinkServiceInfo lelinkServiceInfo;
    private int type;
    private String header;
    private String url;

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
        this.lelinkServiceInfo = info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
