/*
 * Turns touches on the video into controller toggles, seeks, volume changes and brightness
 * changes. The touch listener feeds each event to a GestureDetector: onDown records the starting
 * volume and brightness, and the first scroll of a gesture fixes dragMode for the rest of it. Each
 * later scroll applies the total drag distance to those starting values. A seek is committed only
 * in onGestureEnd, on release or cancel, which also hides every overlay. Position and duration
 * come from onTimerUpdate, and the lock flag comes from a receiver event.
 */
package com.selbenix.app.video.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;

import java.util.Locale;

/**
 * Touch on the picture: a tap shows or hides the controller; a horizontal drag seeks (the target
 * is shown while dragging and sought on release); a vertical drag sets the volume on the right
 * half and the brightness on the left. Nothing but taps while the controller is locked (-94).
 */
public class GestureCover extends BaseCover implements OnTimerUpdateListener {
    /** Private event to the controller cover: show it if hidden, else hide it. */
    static final int CODE_TOGGLE_CONTROLLER = -202;

    /**
     * Overlay boxes and labels shown during a drag and hidden again in onGestureEnd.
     */
    View mVolumeBox;
    View mBrightnessBox;
    AppCompatImageView mVolumeIcon;
    AppCompatTextView mVolumeText;
    AppCompatTextView mBrightnessText;
    View mFastForwardBox;
    AppCompatTextView mFastForwardStepTime;
    AppCompatTextView mFastForwardProgressTime;
    private Unbinder unbinder;

    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Updated by onTimerUpdate and reset to 0 for a new source; while duration is 0 a horizontal
     * drag cannot seek.
     */
    private int currentPosition;
    private int duration;
    /**
     * Set from the "look" value of receiver event -94; while true onScroll returns false, so only
     * taps have any effect.
     */
    private boolean locked;
    /** 0 none yet, 1 seek, 2 volume, 3 brightness, for the drag under way. */
    private int dragMode;
    /**
     * -1 means there is no seek to commit when the finger lifts.
     */
    private int seekTarget = -1;
    /**
     * Snapshot taken at finger down; the drag offset is always added to it rather than to the
     * current value, so repeated scroll events do not compound.
     */
    private int startVolume;
    private float startBrightness;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_gesture_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        unbinder = ButterKnife.bind(this, getView());
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes through the detector, but up and cancel always end the gesture,
                // even when the detector did not handle them.
                boolean handled = gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onGestureEnd();
                }
                // Consuming ACTION_DOWN is what makes the view receive the rest of the gesture.
                return handled || event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Detaches the listener so the detector stops getting events after unbinding.
        getView().setOnTouchListener(null);
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        return levelLow(2);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Clears the previous gesture's mode and seek target before a new drag can start.
            dragMode = 0;
            seekTarget = -1;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            startBrightness = currentBrightness();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Sent only to the receiver keyed "controller_cover", which toggles its own
            // visibility.
            notifyReceiverPrivateEvent("controller_cover", CODE_TOGGLE_CONTROLLER, null);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first event of the scroll can be null, and without it there is no origin to
            // measure the drag from.
            if (locked || e1 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // Y is inverted so that dragging upward gives a positive dy, which raises volume and
            // brightness.
            float dy = e1.getY() - e2.getY();
            // The minimum of 1 keeps the divisions below from dividing by zero before the view is
            // laid out.
            int width = Math.max(getView().getWidth(), 1);
            int height = Math.max(getView().getHeight(), 1);
            if (dragMode == 0) {
                if (Math.abs(dx) >= Math.abs(dy)) {
                    // A horizontal drag with an unknown duration gets mode -1, which matches no
                    // branch, so the whole gesture does nothing.
                    dragMode = duration > 0 ? 1 : -1;
                } else {
                    // The side is chosen by where the finger went down, not where it is now: right
                    // of centre controls volume, left controls brightness.
                    dragMode = e1.getX() > width / 2f ? 2 : 3;
                }
            }
            if (dragMode == 1) {
                // A drag across the whole width moves two minutes.
                int step = (int) (dx / width * 120000);
                // Example: width 1000 px and dx 250 px give a step of 30000 ms; from 60000 ms the
                // target is 90000, clamped to between 0 and duration.
                seekTarget = Math.max(0, Math.min(duration, currentPosition + step));
                mFastForwardBox.setVisibility(View.VISIBLE);
                // Seconds are cut toward zero, so a step of -500 ms shows "-0s" while a step of
                // 30000 ms shows "+30s".
                mFastForwardStepTime.setText((step >= 0 ? "+" : "-") + Math.abs(step / 1000) + "s");
                mFastForwardProgressTime.setText(formatTime(seekTarget) + "/" + formatTime(duration));
            } else if (dragMode == 2) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: max 15, height 1000 px and dy 200 px add 3 steps to the starting
                // volume, clamped to between 0 and max.
                int volume = Math.max(0, Math.min(max, startVolume + (int) (dy / height * max)));
                // Flags 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                mVolumeBox.setVisibility(View.VISIBLE);
                mVolumeIcon.setImageResource(volume == 0 ? R.drawable.cover_ic_volume_off : R.drawable.cover_ic_volume);
                // Shown as a percentage of max, with a guard for a stream whose max is 0.
                mVolumeText.setText(getContext().getString(R.string.cover_volume, max == 0 ? 0 : volume * 100 / max));
            } else if (dragMode == 3 && getContext() instanceof Activity) {
                // A drag over the full height changes brightness by 1.0; from 0.5, a drag up a
                // quarter of the height gives 0.75. The floor is 0.01, so the screen never goes
                // fully dark.
                float brightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / height));
                WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
                params.screenBrightness = brightness;
                ((Activity) getContext()).getWindow().setAttributes(params);
                mBrightnessBox.setVisibility(View.VISIBLE);
                mBrightnessText.setText(getContext().getString(R.string.cover_brightness, (int) (brightness * 100)));
            }
            return true;
        }
    };

    private float currentBrightness() {
        if (getContext() instanceof Activity) {
            // A negative window brightness means the window follows the system setting, so drags
            // then start from 0.5.
            float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        return 0.5f;
    }

    private void onGestureEnd() {
        // The seek is sent only on release, so moving the finger back and forth only updates the
        // preview.
        if (dragMode == 1 && seekTarget >= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", seekTarget);
            requestSeek(bundle);
        }
        dragMode = 0;
        seekTarget = -1;
        mVolumeBox.setVisibility(View.GONE);
        mBrightnessBox.setVisibility(View.GONE);
        mFastForwardBox.setVisibility(View.GONE);
    }

    /**
     * Example: 3725000 ms is 3725 s, giving "01:02:05"; 125000 ms gives "02:05". Below an hour,
     * minutes are not wrapped.
     */
    static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onTimerUpdate(int curr, int duration, int bufferPercentage) {
        this.currentPosition = curr;
        this.duration = duration;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Zeroing both blocks seek drags until the first timer update for the new source arrives.
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            currentPosition = 0;
            duration = 0;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // An event without a bundle leaves the lock state unchanged.
        if (eventCode == -94 && bundle != null) {
            locked = bundle.getBoolean("look", false);
        }
    }
}
