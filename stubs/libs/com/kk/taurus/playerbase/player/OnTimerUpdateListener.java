// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: receivers that want the playback clock.
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {
    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
