// Stand-in for the Lebo (Lelink) casting SDK, which no registry serves: only the members the app calls.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * What to cast: the receiver, the media type (102 = video), the URL and its request headers.
 * The stand-in SDK never binds and casts nothing, so nothing reads them.
 */
public class LelinkPlayerInfo {

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
    }

    public void setType(int type) {
    }

    public void setHeader(String header) {
    }

    public void setUrl(String url) {
    }
}
