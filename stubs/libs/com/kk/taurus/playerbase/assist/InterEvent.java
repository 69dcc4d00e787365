// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the requests covers send to the assist.
package com.kk.taurus.playerbase.assist;

public interface InterEvent {
    int CODE_REQUEST_PAUSE = -66001;
    int CODE_REQUEST_RESUME = -66003;
    /** "int_data" holds the position in ms. */
    int CODE_REQUEST_SEEK = -66005;
    /** Plays the current data source again from the current position. */
    int CODE_REQUEST_RETRY = -66011;
    /** Plays the current data source again from the start. */
    int CODE_REQUEST_REPLAY = -66013;
}
