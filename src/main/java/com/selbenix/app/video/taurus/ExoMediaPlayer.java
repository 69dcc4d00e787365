/*
 * Wraps ExoPlayer behind playerbase's internal player API. setDataSource builds a media source and
 * resets the per-source state to INITIALIZED, and start then prepares and plays it. The
 * Player.Listener turns ExoPlayer's buffering, ready, ended and error states into playerbase
 * states and events. isPreparing separates the first load from later rebuffering, and isBuffering
 * guards the buffering events. A TransferListener counts loaded bytes, which a main-thread task
 * reports as a speed every 500 ms while buffering.
 */
package com.selbenix.app.video.taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Decoder plan 200 (MyApplication.initPlayer): plays a DataSource with ExoPlayer, sending the
 * source's extra map as request headers. While it buffers it reports the download speed as
 * "NK/s" in -99012, which LoadingCover shows.
 */
public class ExoMediaPlayer extends BaseInternalPlayer {

    /**
     * Period of the speed report in milliseconds; the byte count is scaled by it to get a
     * per-second rate.
     */
    private static final int SPEED_INTERVAL = 500;

    private final Context mAppContext;
    private final SimpleExoPlayer mInternalPlayer;
    /**
     * Posts to the main thread, where the speed task reads the player's buffered percentage.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Atomic because the transfer listener adds to it while the speed task reads and resets it,
     * possibly on different threads.
     */
    private final AtomicLong mTransferredBytes = new AtomicLong();
    private MediaSource mMediaSource;
    /**
     * True from prepare until the first ready state; during that time buffering is not reported,
     * and pause may still be applied.
     */
    private boolean isPreparing;
    private boolean isBuffering;
    /**
     * Makes sure the render-start event is sent only once per source.
     */
    private boolean renderStartSent;
    private int mVideoWidth;
    private int mVideoHeight;

    public ExoMediaPlayer() {
        mAppContext = PlayerLibrary.getAppContext();
        mInternalPlayer = new SimpleExoPlayer.Builder(mAppContext).build();
        mInternalPlayer.addListener(mEventListener);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        String data = dataSource.getData();
        // Input without "://" is taken as a file path, so "/sdcard/a.mp4" becomes a file URI.
        Uri uri = data.contains("://") ? Uri.parse(data) : Uri.fromFile(new File(data));
        // Follows redirects between http and https, which the HTTP source does not do by default.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(mTransferListener);
        HashMap<String, String> headers = dataSource.getExtra();
        if (headers != null && !headers.isEmpty()) {
            // A "User-Agent" entry also becomes the factory's user agent; the whole map, including
            // it, is sent with every request.
            String userAgent = headers.get("User-Agent");
            if (!TextUtils.isEmpty(userAgent)) {
                httpFactory.setUserAgent(userAgent);
            }
            httpFactory.setDefaultRequestProperties(headers);
        }
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        // HLS is told by its playlist name, which may sit anywhere in the URL.
        if (data.contains(".m3u8")) {
            item.setMimeType(MimeTypes.APPLICATION_M3U8);
        }
        mMediaSource = new DefaultMediaSourceFactory(new DefaultDataSourceFactory(mAppContext, httpFactory))
                .createMediaSource(item.build());
        // Stops any current playback and sets state INITIALIZED so the next start prepares the new
        // source.
        mInternalPlayer.stop();
        // Clears the size and the render-start flag so values from the previous source are not
        // reported.
        mVideoWidth = 0;
        mVideoHeight = 0;
        renderStartSent = false;
        updateStatus(STATE_INITIALIZED);
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("serializable_data", dataSource);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
    }

    @Override
    public void setSurface(Surface surface) {
        mInternalPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume here, so the right channel value is ignored.
        mInternalPlayer.setVolume(left);
    }

    @Override
    public void setSpeed(float speed) {
        mInternalPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public boolean isPlaying() {
        // Based on this wrapper's state rather than ExoPlayer's, so it is true only after
        // STATE_STARTED has been set.
        return getState() == STATE_STARTED;
    }

    @Override
    public int getCurrentPosition() {
        return (int) mInternalPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        long duration = mInternalPlayer.getDuration();
        // An unknown duration reports as 0, which callers such as GestureCover treat as not
        // seekable.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public int getBufferPercentage() {
        return mInternalPlayer.getBufferedPercentage();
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

    /** After setDataSource or stop it prepares and plays from msc; on a prepared source it seeks there and plays. */
    @Override
    public void start(int msc) {
        // Preparation path: the requested position is clamped at 0, and state stays INITIALIZED or
        // STOPPED until the ready callback moves it on.
        if ((getState() == STATE_INITIALIZED || getState() == STATE_STOPPED) && mMediaSource != null) {
            isPreparing = true;
            mInternalPlayer.setMediaSource(mMediaSource, Math.max(msc, 0));
            mInternalPlayer.prepare();
            mInternalPlayer.setPlayWhenReady(true);
        } else if (getState() != STATE_IDLE && getState() != STATE_END && getState() != STATE_ERROR) {
            if (msc > 0) {
                seekTo(msc);
            } else if (getState() == STATE_PLAYBACK_COMPLETE) {
                mInternalPlayer.seekTo(0);
            }
            mInternalPlayer.setPlayWhenReady(true);
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        }
    }

    @Override
    public void pause() {
        // Pausing during preparation marks the state PAUSED, and the ready handler then keeps it
        // paused instead of starting.
        if (getState() == STATE_STARTED || isPreparing) {
            mInternalPlayer.setPlayWhenReady(false);
            updateStatus(STATE_PAUSED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        }
    }

    @Override
    public void resume() {
        if (getState() == STATE_PAUSED) {
            mInternalPlayer.setPlayWhenReady(true);
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        // A seek with no usable player state is dropped without an event.
        if (getState() == STATE_IDLE || getState() == STATE_END || getState() == STATE_ERROR) {
            return;
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", msc);
        // The seek-to event goes out before the seek; the completion event comes later from
        // onPositionDiscontinuity.
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        mInternalPlayer.seekTo(msc);
    }

    @Override
    public void stop() {
        isPreparing = false;
        stopBuffering();
        // Keeps mMediaSource, so a later start can prepare the same source again.
        mInternalPlayer.stop();
        updateStatus(STATE_STOPPED);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    @Override
    public void reset() {
        isPreparing = false;
        stopBuffering();
        mInternalPlayer.stop();
        // With mMediaSource null, start does nothing until setDataSource is called again.
        mInternalPlayer.clearMediaItems();
        mMediaSource = null;
        updateStatus(STATE_IDLE);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
    }

    @Override
    public void destroy() {
        isPreparing = false;
        stopBuffering();
        // The listener is removed before release so no state changes arrive after STATE_END.
        mInternalPlayer.removeListener(mEventListener);
        mInternalPlayer.release();
        updateStatus(STATE_END);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    private void stopBuffering() {
        isBuffering = false;
        // Cancelling the posted task stops the speed reports immediately.
        mHandler.removeCallbacks(mSpeedTask);
    }

    private final Player.Listener mEventListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_BUFFERING:
                    // Buffering while preparing is not reported, and repeated buffering states
                    // while already buffering do not restart the reports.
                    if (!isPreparing && !isBuffering) {
                        isBuffering = true;
                        // Resetting the counter makes the first report cover only bytes loaded
                        // since buffering began.
                        mTransferredBytes.set(0);
                        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                        mHandler.postDelayed(mSpeedTask, SPEED_INTERVAL);
                    }
                    break;
                case Player.STATE_READY:
                    if (isPreparing) {
                        isPreparing = false;
                        // The paused state must be read before updateStatus(STATE_PREPARED)
                        // overwrites it.
                        boolean paused = getState() == STATE_PAUSED;
                        updateStatus(STATE_PREPARED);
                        Bundle bundle = BundlePool.obtain();
                        // Width and height are still 0 here if no size change has been reported
                        // yet.
                        bundle.putInt("int_arg1", mVideoWidth);
                        bundle.putInt("int_arg2", mVideoHeight);
                        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, bundle);
                        if (paused) {
                            updateStatus(STATE_PAUSED);
                        } else {
                            updateStatus(STATE_STARTED);
                            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
                        }
                    }
                    if (isBuffering) {
                        stopBuffering();
                        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                    }
                    // The picture starts once the first ready state is reached while playing.
                    if (!renderStartSent && getState() == STATE_STARTED) {
                        renderStartSent = true;
                        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                    }
                    break;
                case Player.STATE_ENDED:
                    stopBuffering();
                    updateStatus(STATE_PLAYBACK_COMPLETE);
                    submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only seeks complete a seek; other position jumps send nothing.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            mVideoWidth = videoSize.width;
            mVideoHeight = videoSize.height;
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", mVideoWidth);
            bundle.putInt("int_arg2", mVideoHeight);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            isPreparing = false;
            stopBuffering();
            updateStatus(STATE_ERROR);
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", error.getMessage());
            // Source errors are reported as IO errors, and every other type as common errors.
            submitErrorEvent(error.type == ExoPlaybackException.TYPE_SOURCE
                    ? OnErrorEventListener.ERROR_EVENT_IO : OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
        }
    };

    private final TransferListener mTransferListener = new TransferListener() {
        @Override
        public void onTransferInitializing(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public void onTransferStart(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public void onBytesTransferred(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
            // Accumulates every loaded chunk until the speed task reads and clears the total.
            mTransferredBytes.addAndGet(bytesTransferred);
        }

        @Override
        public void onTransferEnd(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }
    };

    /** While buffering: the bytes loaded in the last interval as a speed, and the buffered share. */
    private final Runnable mSpeedTask = new Runnable() {
        @Override
        public void run() {
            if (!isBuffering) {
                return;
            }
            // Example: 256000 bytes in 500 ms give 256000 × 1000 / 500 / 1024 = 500, shown as
            // "500K/s"; the integer division drops fractions.
            long kb = mTransferredBytes.getAndSet(0) * 1000 / SPEED_INTERVAL / 1024;
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", kb + "K/s");
            bundle.putInt("int_data", getBufferPercentage());
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE, bundle);
            // Reschedules itself until stopBuffering clears isBuffering or removes the callback.
            mHandler.postDelayed(this, SPEED_INTERVAL);
        }
    };
}
