// Stand-in for the Lebo (Lelink) casting SDK, which no registry serves: only the members the app calls.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    /** type 1: the receivers found; -1: the search failed. */
    void onBrowse(int type, List<LelinkServiceInfo> infos);
}
