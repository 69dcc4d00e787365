// Stand-in for the Lebo (Lelink) casting SDK, which no registry serves: only the members the app calls.
package com.hpplay.sdk.source.browse.api;

/** A receiver found by a search. */
public class LelinkServiceInfo {
    private final String name;
    private final boolean onLine;

    public LelinkServiceInfo(String name, boolean onLine) {
        this.name = name;
        this.onLine = onLine;
    }

    public String getName() {
        return name;
    }

    public boolean isOnLine() {
        return onLine;
    }
}
