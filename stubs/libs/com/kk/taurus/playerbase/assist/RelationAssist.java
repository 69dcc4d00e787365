// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: plays a DataSource through a
// decoder plan and joins it to a ReceiverGroup and to any container view.
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.render.RenderView;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One player view (the render under the covers) that attachContainer moves between containers
 * while playback goes on. Decoder events go to the receivers, then to the player event listener;
 * receiver events go to the event handler. While playing, a timer event is sent each second.
 */
public class RelationAssist implements AssistPlay {

    private static final int TIMER_INTERVAL = 1000;

    private final Context mContext;
    private final FrameLayout mSuperContainer;
    private final FrameLayout mRenderContainer;
    private final FrameLayout mCoverContainer;
    private final Map<View, Integer> mCoverLevels = new IdentityHashMap<>();
    private BaseInternalPlayer mPlayer;
    private int mDecoderPlanId;
    private int mRenderType;
    private RenderView mRender;
    private Surface mSurface;
    private AspectRatio mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private float mSpeed = 1f;
    private DataSource mDataSource;
    private ReceiverGroup mReceiverGroup;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnAssistPlayEventHandler mEventAssistHandler;
    private boolean mBuffering;
    private boolean mTimerRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public RelationAssist(Context context) {
        mContext = context;
        mDecoderPlanId = PlayerConfig.getDefaultPlanId();
        mSuperContainer = new FrameLayout(context);
        mRenderContainer = new FrameLayout(context);
        mCoverContainer = new FrameLayout(context);
        mSuperContainer.addView(mRenderContainer, matchParent());
        mSuperContainer.addView(mCoverContainer, matchParent());
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        mOnErrorEventListener = listener;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        mEventAssistHandler = handler;
    }

    // ---- receivers ----

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (mReceiverGroup != null) {
            mReceiverGroup.removeOnReceiverGroupChangeListener(groupChangeListener);
            mReceiverGroup.setOnReceiverEventListener(null);
            mReceiverGroup.setPlayerStateGetter(null);
            mCoverContainer.removeAllViews();
            mCoverLevels.clear();
        }
        mReceiverGroup = receiverGroup;
        if (receiverGroup == null) {
            return;
        }
        receiverGroup.setPlayerStateGetter(stateGetter);
        receiverGroup.setOnReceiverEventListener(receiverEventListener);
        receiverGroup.addOnReceiverGroupChangeListener(groupChangeListener);
        for (IReceiver receiver : receiverGroup.getReceivers()) {
            addCover(receiver);
        }
    }

    /** Stacks a cover's view by its level, higher levels over lower ones. */
    private void addCover(IReceiver receiver) {
        if (!(receiver instanceof BaseCover)) {
            return;
        }
        BaseCover cover = (BaseCover) receiver;
        View view = cover.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int level = cover.getCoverLevel();
        mCoverLevels.put(view, level);
        int index = mCoverContainer.getChildCount();
        for (int i = 0; i < mCoverContainer.getChildCount(); i++) {
            Integer other = mCoverLevels.get(mCoverContainer.getChildAt(i));
            if (other != null && other > level) {
                index = i;
                break;
            }
        }
        mCoverContainer.addView(view, index, matchParent());
    }

    private final IReceiverGroup.OnReceiverGroupChangeListener groupChangeListener =
            new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdded(String key, IReceiver receiver) {
                    addCover(receiver);
                }

                @Override
                public void onReceiverRemoved(String key, IReceiver receiver) {
                    if (receiver instanceof BaseCover) {
                        mCoverContainer.removeView(((BaseCover) receiver).getView());
                        mCoverLevels.remove(((BaseCover) receiver).getView());
                    }
                }
            };

    private final IReceiverGroup.OnReceiverEventListener receiverEventListener =
            new IReceiverGroup.OnReceiverEventListener() {
                @Override
                public void onReceiverEvent(int eventCode, Bundle bundle) {
                    if (mEventAssistHandler != null) {
                        mEventAssistHandler.onAssistHandle(RelationAssist.this, eventCode, bundle);
                    }
                }
            };

    private final PlayerStateGetter stateGetter = new PlayerStateGetter() {
        @Override
        public int getState() {
            return RelationAssist.this.getState();
        }

        @Override
        public boolean isBuffering() {
            return mBuffering;
        }
    };

    // ---- views ----

    /** Moves the player view (render and covers) into the container. */
    public void attachContainer(ViewGroup container) {
        if (container == null || mSuperContainer.getParent() == container) {
            return;
        }
        if (mSuperContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSuperContainer.getParent()).removeView(mSuperContainer);
        }
        container.addView(mSuperContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 0 a TextureView, 1 a SurfaceView; takes effect with the next render made. */
    public void setRenderType(int renderType) {
        if (mRenderType != renderType) {
            mRenderType = renderType;
            releaseRender();
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
        if (mRender != null) {
            mRender.setAspectRatio(aspectRatio);
        }
    }

    private void ensureRender() {
        if (mRender != null) {
            return;
        }
        mRender = new RenderView(mContext, mRenderType, new RenderView.SurfaceCallback() {
            @Override
            public void onSurface(Surface surface) {
                mSurface = surface;
                if (mPlayer != null) {
                    mPlayer.setSurface(surface);
                }
            }
        });
        mRender.setAspectRatio(mAspectRatio);
        if (mPlayer != null) {
            mRender.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
        mRenderContainer.addView(mRender, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void releaseRender() {
        if (mRender != null) {
            mRenderContainer.removeView(mRender);
            mRender = null;
        }
        mSurface = null;
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
    }

    // ---- decoder ----

    /** Uses the plan from the next play on; false when it is already in use or unknown. */
    public boolean switchDecoder(int decoderPlanId) {
        if (decoderPlanId == mDecoderPlanId && mPlayer != null) {
            return false;
        }
        if (PlayerConfig.getPlan(decoderPlanId) == null) {
            return false;
        }
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        mDecoderPlanId = decoderPlanId;
        ensurePlayer();
        return true;
    }

    private void ensurePlayer() {
        if (mPlayer != null) {
            return;
        }
        DecoderPlan plan = PlayerConfig.getPlan(mDecoderPlanId);
        if (plan == null) {
            throw new IllegalStateException("no decoder plan " + mDecoderPlanId);
        }
        try {
            mPlayer = (BaseInternalPlayer) Class.forName(plan.getClassPath()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("decoder plan " + plan.getClassPath(), e);
        }
        mPlayer.setOnPlayerEventListener(playerEventListener);
        mPlayer.setOnErrorEventListener(errorEventListener);
        mPlayer.setSpeed(mSpeed);
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    private final OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                case PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE:
                    if (mRender != null && bundle != null) {
                        mRender.setVideoSize(bundle.getInt("int_arg1"), bundle.getInt("int_arg2"));
                    }
                    break;
                case PLAYER_EVENT_ON_BUFFERING_START:
                    mBuffering = true;
                    break;
                case PLAYER_EVENT_ON_BUFFERING_END:
                case PLAYER_EVENT_ON_STOP:
                case PLAYER_EVENT_ON_RESET:
                case PLAYER_EVENT_ON_PLAY_COMPLETE:
                    mBuffering = false;
                    break;
            }
            callPlayerEvent(eventCode, bundle);
            startTimerIfPlaying();
        }
    };

    private final OnErrorEventListener errorEventListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            mBuffering = false;
            if (mReceiverGroup != null) {
                mReceiverGroup.dispatchErrorEvent(eventCode, bundle);
            }
            if (mOnErrorEventListener != null) {
                mOnErrorEventListener.onErrorEvent(eventCode, bundle);
            }
        }
    };

    private void callPlayerEvent(int eventCode, Bundle bundle) {
        if (mReceiverGroup != null) {
            mReceiverGroup.dispatchPlayerEvent(eventCode, bundle);
        }
        if (mOnPlayerEventListener != null) {
            mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    private void startTimerIfPlaying() {
        if (!mTimerRunning && getState() == IPlayer.STATE_STARTED) {
            mTimerRunning = true;
            mHandler.postDelayed(timerTask, TIMER_INTERVAL);
        }
    }

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || getState() != IPlayer.STATE_STARTED) {
                mTimerRunning = false;
                return;
            }
            int curr = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            int buffer = mPlayer.getBufferPercentage();
            if (mReceiverGroup != null) {
                mReceiverGroup.dispatchTimerUpdate(curr, duration, buffer);
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", curr);
            bundle.putInt("int_arg2", duration);
            bundle.putInt("int_arg3", buffer);
            callPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            mHandler.postDelayed(this, TIMER_INTERVAL);
        }
    };

    // ---- playback ----

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
    }

    /** Plays the data source from its start position. */
    public void play() {
        if (mDataSource != null) {
            internalPlay(mDataSource, mDataSource.getStartPos());
        }
    }

    /** Plays the data source again from msc. */
    @Override
    public void rePlay(int msc) {
        if (mDataSource != null) {
            internalPlay(mDataSource, msc);
        }
    }

    private void internalPlay(DataSource dataSource, int msc) {
        ensurePlayer();
        ensureRender();
        mPlayer.setDataSource(dataSource);
        mPlayer.start(msc);
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    public void seekTo(int msc) {
        if (mPlayer != null) {
            mPlayer.seekTo(msc);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    /** Frees the decoder and the render, and takes the player view out of its container. */
    public void destroy() {
        mHandler.removeCallbacks(timerTask);
        mTimerRunning = false;
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        releaseRender();
        if (mSuperContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSuperContainer.getParent()).removeView(mSuperContainer);
        }
        setReceiverGroup(null);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public int getState() {
        return mPlayer == null ? IPlayer.STATE_IDLE : mPlayer.getState();
    }

    /** Prepared, started, paused or completed. */
    public boolean isInPlaybackState() {
        int state = getState();
        return state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_IDLE
                && state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_STOPPED;
    }
}
