// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: decoder errors.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {

    /** Any decoder failure; "string_data" holds the message. */
    int ERROR_EVENT_COMMON = -88011;
    /** The data source could not be opened or read. */
    int ERROR_EVENT_IO = -88018;

    void onErrorEvent(int eventCode, Bundle bundle);
}
