// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: what an assist can be asked to do.
package com.kk.taurus.playerbase.assist;

public interface AssistPlay {
    void pause();

    void resume();

    void seekTo(int msc);

    void rePlay(int msc);

    int getCurrentPosition();
}
