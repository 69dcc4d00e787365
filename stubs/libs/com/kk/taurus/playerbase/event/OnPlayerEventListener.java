// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: player events, with the codes the app's covers and activity handle.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {

    /** The bundle's "serializable_data" holds the DataSource. */
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    int PLAYER_EVENT_ON_RESET = -99008;
    int PLAYER_EVENT_ON_DESTROY = -99009;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    /** While buffering: "string_data" holds the download speed text, "int_data" the buffered percentage. */
    int PLAYER_EVENT_ON_BUFFERING_UPDATE = -99012;
    /** "int_data" holds the target position in ms. */
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /** "int_arg1"/"int_arg2" hold the video width and height. */
    int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;
    int PLAYER_EVENT_ON_PREPARED = -99018;
    /** "int_arg1" position, "int_arg2" duration, "int_arg3" buffered percentage; sent each second while playing. */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
