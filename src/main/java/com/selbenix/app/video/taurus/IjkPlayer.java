/*
 * Adapts an IjkMediaPlayer to the playerbase BaseInternalPlayer contract. Commands from the
 * framework are checked against the state kept by updateStatus before they reach the native
 * player, and the native callbacks are turned back into state changes and into player or error
 * events. setDataSource resets all per-source fields and calls prepareAsync. Requests made before
 * preparation finishes are recorded in mTargetState and mStartSeekPos, and the prepared listener
 * replays them. destroy releases the native player, and a later setDataSource builds a new one.
 */
package com.selbenix.app.video.taurus;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Decoder plan 100 (MyApplication.initPlayer): plays a DataSource with ijkplayer, sending the
 * source's extra map as request headers. PlayerActivity picks it for local files and the P2P
 * proxy, or when the isIJKPlayer setting is on.
 */
public class IjkPlayer extends BaseInternalPlayer {

    private IjkMediaPlayer mMediaPlayer;
    /**
     * The state the caller last asked for (started, paused, stopped, idle), or the error or
     * completion state set by callbacks. onPrepared reads it to decide whether to start or to mark
     * the player paused. setDataSource resets it to 0.
     */
    private int mTargetState;
    /**
     * Position in ms passed to start(msc) before preparation. onPrepared seeks there once and then
     * clears it.
     */
    private int mStartSeekPos;
    /**
     * Last percent reported by the buffering-update callback; it is reset to 0 for each new
     * source.
     */
    private int mBufferPercentage;
    /** Kept through an error, so a retry can go on from there. */
    private int mLastPosition;
    /**
     * Video size taken from onPrepared or a later size-change callback; it stays 0 until one of
     * them runs.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public IjkPlayer() {
        mMediaPlayer = createPlayer();
    }

    /**
     * Every callback goes to this object's listener fields. Both the constructor and setDataSource
     * (after destroy) build the player here, so a new player is always wired the same way.
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnSeekCompleteListener(mSeekCompleteListener);
        player.setOnBufferingUpdateListener(mBufferingUpdateListener);
        return player;
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        try {
            // The player is null only after destroy. Otherwise the current player is stopped and
            // reset so it can take a new source.
            if (mMediaPlayer == null) {
                mMediaPlayer = createPlayer();
            } else {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
            // Clearing the per-source fields here keeps a pending start, a seek position or an old
            // size from carrying over to the new source.
            mTargetState = 0;
            mStartSeekPos = 0;
            mLastPosition = 0;
            mBufferPercentage = 0;
            mVideoWidth = 0;
            mVideoHeight = 0;
            String data = dataSource.getData();
            Uri uri = data.contains("://") ? Uri.parse(data) : Uri.fromFile(new File(data));
            mMediaPlayer.setDataSource(PlayerLibrary.getAppContext(), uri, dataSource.getExtra());
            updateStatus(STATE_INITIALIZED);
            Bundle bundle = BundlePool.obtain();
            bundle.putSerializable("serializable_data", dataSource);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
            // Preparation runs asynchronously, and mPreparedListener continues the flow once it
            // finishes.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            updateStatus(STATE_ERROR);
            mTargetState = STATE_ERROR;
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", e.getMessage());
            submitErrorEvent(OnErrorEventListener.ERROR_EVENT_IO, bundle);
        }
    }

    /**
     * False after destroy, after an error and after end. stop and reset use this as their guard.
     */
    private boolean available() {
        return mMediaPlayer != null && getState() != STATE_ERROR && getState() != STATE_END;
    }

    /**
     * Also excludes the states in which the native player has no prepared media, so position,
     * duration, speed and seek calls reach it only from PREPARED onward (including PAUSED and
     * PLAYBACK_COMPLETE).
     */
    private boolean inPlaybackState() {
        int state = getState();
        return available() && state != STATE_IDLE && state != STATE_INITIALIZED && state != STATE_STOPPED;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Before preparation the speed is dropped, not stored for later.
        if (inPlaybackState()) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public boolean isPlaying() {
        return inPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // mLastPosition is refreshed only in a playback state, so after an error it still holds
        // the last real position. In idle, stopped or not-yet-prepared states the method returns
        // 0.
        if (inPlaybackState()) {
            mLastPosition = (int) mMediaPlayer.getCurrentPosition();
        }
        return inPlaybackState() || getState() == STATE_ERROR ? mLastPosition : 0;
    }

    @Override
    public int getDuration() {
        return inPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void start() {
        start(0);
    }

    /** Before the source is prepared the start and its position wait for onPrepared. */
    @Override
    public void start(int msc) {
        if (getState() == STATE_INITIALIZED) {
            mStartSeekPos = msc;
            mTargetState = STATE_STARTED;
            return;
        }
        // In a playback state the seek is issued before start. In idle, stopped or error nothing
        // is sent, but mTargetState still records the request.
        if (inPlaybackState()) {
            if (msc > 0) {
                seekTo(msc);
            }
            mMediaPlayer.start();
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        }
        mTargetState = STATE_STARTED;
    }

    @Override
    public void pause() {
        // Only a started player is paused. Recording PAUSED anyway makes onPrepared leave a source
        // that is still preparing paused instead of starting it.
        if (getState() == STATE_STARTED) {
            mMediaPlayer.pause();
            updateStatus(STATE_PAUSED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void resume() {
        // Only a paused player is started here. In any other state this call just records that
        // playback should run once the source is prepared.
        if (getState() == STATE_PAUSED) {
            mMediaPlayer.start();
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        }
        mTargetState = STATE_STARTED;
    }

    @Override
    public void seekTo(int msc) {
        // Seeks made before preparation are dropped, not queued. Only start(msc) can set a
        // position before preparation.
        if (inPlaybackState()) {
            mMediaPlayer.seekTo(msc);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", msc);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    @Override
    public void stop() {
        // available() still allows a stop from INITIALIZED, so a stop during preparation is passed
        // to the native player.
        if (available()) {
            mMediaPlayer.stop();
            updateStatus(STATE_STOPPED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
        }
        mTargetState = STATE_STOPPED;
    }

    @Override
    public void reset() {
        if (available()) {
            mMediaPlayer.reset();
            updateStatus(STATE_IDLE);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
        }
        mTargetState = STATE_IDLE;
    }

    @Override
    public void destroy() {
        // The player is nulled after release, so available() is false from then on. The END state
        // and the destroy event are sent even if the player was already null.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        updateStatus(STATE_END);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state must move to PREPARED before the queued seek and start below, because
            // inPlaybackState rejects both in INITIALIZED.
            updateStatus(STATE_PREPARED);
            mVideoWidth = mMediaPlayer.getVideoWidth();
            mVideoHeight = mMediaPlayer.getVideoHeight();
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", mVideoWidth);
            bundle.putInt("int_arg2", mVideoHeight);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, bundle);
            // Example: start(5000) during preparation stored 5000. Here the player seeks to 5000
            // and clears the field, and start(0) then skips a second seek.
            int seekToPosition = mStartSeekPos;
            if (seekToPosition > 0) {
                seekTo(seekToPosition);
                mStartSeekPos = 0;
            }
            if (mTargetState == STATE_STARTED) {
                start(0);
            } else if (mTargetState == STATE_PAUSED) {
                updateStatus(STATE_PAUSED);
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", width);
            bundle.putInt("int_arg2", height);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completion still counts as a playback state, so position and duration queries keep
            // reaching the native player afterwards.
            updateStatus(STATE_PLAYBACK_COMPLETE);
            mTargetState = STATE_PLAYBACK_COMPLETE;
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only these three info codes become events. Other codes are ignored but are still
            // reported to ijkplayer as handled.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                    break;
            }
            return true;
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The value is only stored here; callers read it through getBufferPercentage.
            mBufferPercentage = percent;
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // The error state freezes getCurrentPosition at mLastPosition and blocks further
            // commands until setDataSource is called again. Returning true marks the error as
            // handled.
            updateStatus(STATE_ERROR);
            mTargetState = STATE_ERROR;
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", "what " + what + ", extra " + extra);
            submitErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
            return true;
        }
    };
}
