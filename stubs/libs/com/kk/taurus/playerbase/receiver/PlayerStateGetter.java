// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: lets receivers read the player state.
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    /** One of IPlayer.STATE_*. */
    int getState();

    boolean isBuffering();
}
