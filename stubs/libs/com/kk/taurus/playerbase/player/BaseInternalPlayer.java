// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the base of a decoder plan
// (the app's ExoMediaPlayer and IjkPlayer extend it).
package com.kk.taurus.playerbase.player;

import android.os.Bundle;
import android.view.Surface;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

/**
 * A decoder. It reports through submitPlayerEvent/submitErrorEvent and keeps its state with
 * updateStatus; the assist listens to both.
 */
public abstract class BaseInternalPlayer implements IPlayer {

    private int mCurrentState = STATE_IDLE;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    public abstract void setDataSource(DataSource dataSource);

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float left, float right);

    public abstract void setSpeed(float speed);

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    /** Starts from the data source's start position once prepared. */
    public abstract void start();

    /** Starts from msc once prepared. */
    public abstract void start(int msc);

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(int msc);

    public abstract void stop();

    public abstract void reset();

    public abstract void destroy();

    public final void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public final void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    protected final void submitPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    protected final void submitErrorEvent(int eventCode, Bundle bundle) {
        if (onErrorEventListener != null) {
            onErrorEventListener.onErrorEvent(eventCode, bundle);
        }
    }

    protected final void updateStatus(int status) {
        this.mCurrentState = status;
    }

    public final int getState() {
        return mCurrentState;
    }

    public abstract int getBufferPercentage();
}
