/*
 * Draws the player controls and keeps their visibility in step with a set of boolean flags. Most
 * flags arrive as receiver-group values; the rest come from the lock and danmaku buttons, the
 * danmaku cover's -200 event and the persisted "video_OpenDanmaku" setting. Each change ends in
 * updateControllerViews, which recomputes every visibility from those flags. A main-thread handler
 * hides the controls after a delay while playback runs, and an OrientationEventListener, active
 * only while rotation is allowed and the screen is unlocked, turns sensor angles into rotation
 * requests. onReceiverBind must run before any other callback, because it binds the views and
 * creates the adapters that the later calls use.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;
import com.selbenix.app.adapter.ControllerPlayerAdapter;
import com.selbenix.app.adapter.SwitvhVideoAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.tool.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player controls (key "controller_cover"). It sends the activity its requests as receiver
 * events: -100 back, -104 switch fullscreen, -99/-98/-97 follow the device to portrait, landscape
 * or reverse landscape (once "isCanRotate" is set and not locked), -94 lock ("look"), -105 speed
 * ("float_data"), -114 to -119 aspect ratio, -96 cast and -93 floating window, -106 next episode,
 * -120 another episode of the group ("int_data", "serializable_data" Play), -121 another quality
 * ("serializable_data" DataSource). Danmaku go to "danmaku_cover" as private events: -199 a text
 * to send ("string_data"), -198 on/off ("bool_data"); that cover announces itself with -200.
 * It also shares the playing DataSource as the group value "data_source".
 */
public class ControllerCover extends BaseCover implements OnTimerUpdateListener {
    /**
     * Milliseconds of idle playback before the controls hide on their own.
     */
    private static final int AUTO_HIDE_DELAY = 5000;
    /**
     * Only shown as the limit in the counter text; this class does not cut input to it.
     */
    private static final int DANMAKU_MAX_LENGTH = 30;

    View mTopContainer;
    View mBottomContainer;
    AppCompatImageView mBackIcon;
    AppCompatTextView mTopTitle;
    AppCompatImageView mStateIcon;
    AppCompatTextView mCurrTime;
    AppCompatImageView mMenu;
    ConstraintLayout playerSettingView;
    AppCompatImageView mDanmukuIcon;
    ConstraintLayout danmakuEditViewMain;
    AppCompatEditText danmakuEditText;
    AppCompatTextView danmakuEditTextLengthView;
    AppCompatTextView seep100;
    AppCompatTextView seep125;
    AppCompatTextView seep150;
    AppCompatTextView seep175;
    AppCompatTextView seep200;
    AppCompatTextView ASPECT_16_9;
    AppCompatTextView ASPECT_4_3;
    AppCompatTextView ASPECT_FILL;
    AppCompatTextView ASPECT_MATCH;
    AppCompatTextView ASPECT_FIT;
    AppCompatTextView ASPECT_ORIGIN;
    AppCompatImageView coverPlayerControllerTextViewVideoGravity;
    AppCompatTextView skipTimeTextview;
    AppCompatSeekBar skipTimeSeekBar;
    AppCompatTextView episode;
    ConstraintLayout episodeMain;
    RecyclerView episodeRecyclerView;
    AppCompatTextView picture_quality;
    ConstraintLayout pictureQualityMain;
    RecyclerView pictureQualityRecyclerView;
    AppCompatTextView mTotalTime;
    AppCompatImageView mSwitchScreen;
    AppCompatSeekBar mSeekBar;
    AppCompatImageView mLock;
    ProgressBar mBottom_progress;
    AppCompatImageView nextEpisode;
    private Unbinder unbinder;

    /**
     * Bound to the main looper, so autoHide touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Taken from PLAYER_EVENT_ON_DATA_SOURCE_SET and null before that; it supplies the title, the
     * cast request and the title kept on a quality switch.
     */
    private DataSource dataSource;
    /**
     * Sent back with -120 so the receiver knows which group the clicked position belongs to.
     */
    private Play episodePlay;
    /**
     * The adapters hold these same list instances, so they are cleared and refilled in place
     * rather than replaced.
     */
    private final List<Player> episodePlayers = new ArrayList<>();
    private final List<SwitchVideoModel> qualityModels = new ArrayList<>();
    private ControllerPlayerAdapter episodeAdapter;
    private SwitvhVideoAdapter qualityAdapter;
    private OrientationEventListener orientationListener;
    /**
     * Starts true, so the controls show right after binding.
     */
    private boolean controllerShown = true;
    private boolean topEnable = true;
    private boolean isWindow;
    private boolean isLandscape;
    private boolean canRotate;
    private boolean hasNext;
    private boolean networkResource = true;
    /**
     * Set only by the danmaku cover's -200 private event.
     */
    private boolean danmakuAvailable;
    private boolean danmakuEnabled;
    /**
     * While locked, the top and bottom bars hide and orientation following stops; only the lock
     * button remains.
     */
    private boolean locked;
    /**
     * True while the user holds the seek bar; timer updates and auto-hide wait until release.
     */
    private boolean dragging;
    /**
     * Starts at 0, which matches none of -97, -98 or -99, so the first recognised orientation is
     * always reported.
     */
    private int lastOrientationCode;
    /** The gravity button steps through fit, fill and stretch. */
    private int gravityIndex;

    public ControllerCover(Context context) {
        super(context);
        // Read once here; each toggle of the danmaku button writes the new value back.
        danmakuEnabled = (boolean) PreferenceUtils.get(context, "video_OpenDanmaku", true);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // Low level, so the close cover, at levelMedium(10), ranks above these controls.
        return levelLow(5);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Views must be bound before the adapters, listeners and visibility calls below use them.
        unbinder = ButterKnife.bind(this, getView());
        getGroupValue().registerOnGroupValueUpdateListener(groupValueListener);

        episodeAdapter = new ControllerPlayerAdapter(episodePlayers);
        episodeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        episodeRecyclerView.setAdapter(episodeAdapter);
        // Picking an episode closes the panel and reports the row position together with the group
        // it came from.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            episodeMain.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", position);
            bundle.putSerializable("serializable_data", episodePlay);
            notifyReceiverEvent(-120, bundle);
        });
        qualityAdapter = new SwitvhVideoAdapter(qualityModels);
        pictureQualityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pictureQualityRecyclerView.setAdapter(qualityAdapter);
        qualityAdapter.setOnItemClickListener((adapter, view, position) -> switchQuality(position));

        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The setting holds milliseconds and the bar counts seconds; integer division drops the
        // rest, e.g. 90500 becomes 90.
        int skipTime = (int) PreferenceUtils.get(getContext(), "skip_time", 0);
        skipTimeSeekBar.setProgress(skipTime / 1000);
        skipTimeTextview.setText(getContext().getString(R.string.cover_skip_time, skipTime / 1000));
        skipTimeSeekBar.setOnSeekBarChangeListener(skipTimeListener);
        danmakuEditText.addTextChangedListener(danmakuTextWatcher);
        danmakuEditTextLengthView.setText(getContext().getString(R.string.cover_danmaku_length, 0, DANMAKU_MAX_LENGTH));
        // The speed highlight starts at 1.0x on every bind.
        selectSpeed(seep100);
        // Applies the initial flag values to the views.
        updateControllerViews();
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Drops a pending autoHide so it cannot run against views that are about to be unbound.
        handler.removeCallbacksAndMessages(null);
        // Releases the sensor listener, if one is active.
        setOrientationListening(false);
        getGroupValue().unregisterOnGroupValueUpdateListener(groupValueListener);
        unbinder.unbind();
    }

    private final IReceiverGroup.OnGroupValueUpdateListener groupValueListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            // Only these keys reach onValueUpdate.
            return new String[]{"controller_top_enable", "controller_is_window", "isLandscape", "isCanRotate",
                    "network_resource", "is_has_next", "onDestroy", "controller_top_picture_quality_data",
                    "controller_top_episode_data"};
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "controller_top_enable":
                    topEnable = (boolean) value;
                    break;
                case "controller_is_window":
                    isWindow = (boolean) value;
                    // Entering window mode closes the panels and hides the controls; leaving it
                    // does not show them again, since controllerShown stays false until toggled.
                    if (isWindow) {
                        hidePanels();
                        controllerShown = false;
                    }
                    break;
                case "isLandscape":
                    isLandscape = (boolean) value;
                    mSwitchScreen.setSelected(isLandscape);
                    break;
                case "isCanRotate":
                    canRotate = (boolean) value;
                    // The same rule as in the lock click: the device is followed only while
                    // rotation is allowed and the screen is unlocked.
                    setOrientationListening(canRotate && !locked);
                    break;
                case "network_resource":
                    networkResource = (boolean) value;
                    break;
                case "is_has_next":
                    hasNext = (boolean) value;
                    break;
                // Stops the timer and sensor and closes the panels; the group listener itself
                // stays registered until unbind.
                case "onDestroy":
                    handler.removeCallbacksAndMessages(null);
                    setOrientationListening(false);
                    hidePanels();
                    break;
                case "controller_top_picture_quality_data":
                    qualityModels.clear();
                    // A null value empties the list, which hides the quality button.
                    if (value != null) {
                        qualityModels.addAll((List<SwitchVideoModel>) value);
                    }
                    qualityAdapter.notifyDataSetChanged();
                    // Shows the selected quality's name, or the generic label when the list is
                    // empty; clickedQuality is only reached when the list is non-empty.
                    picture_quality.setText(qualityModels.isEmpty()
                            ? getContext().getString(R.string.cover_picture_quality) : clickedQuality().getName());
                    break;
                case "controller_top_episode_data":
                    episodePlay = (Play) value;
                    episodePlayers.clear();
                    // A null Play or a null player list leaves the list empty, which hides the
                    // episode button.
                    if (episodePlay != null && episodePlay.players != null) {
                        episodePlayers.addAll(episodePlay.players);
                    }
                    episodeAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every key, so any group update refreshes the visibilities.
            updateControllerViews();
        }
    };

    /**
     * Returns the first model flagged as clicked, else the first one: with [A, B*] it returns B,
     * and with none flagged it returns A. It throws on an empty list, which callers avoid.
     */
    private SwitchVideoModel clickedQuality() {
        for (SwitchVideoModel model : qualityModels) {
            if (model.isClick()) {
                return model;
            }
        }
        return qualityModels.get(0);
    }

    private void switchQuality(int position) {
        pictureQualityMain.setVisibility(View.GONE);
        SwitchVideoModel model = qualityModels.get(position);
        // Tapping the quality already in use only closes the panel.
        if (model.isClick()) {
            return;
        }
        for (SwitchVideoModel other : qualityModels) {
            // Compares by identity, so exactly the tapped model ends up flagged.
            other.setClick(other == model);
        }
        qualityAdapter.notifyDataSetChanged();
        picture_quality.setText(model.getName());
        DataSource source = new DataSource();
        source.setData(model.getUrl());
        source.setTag(model.getTag());
        // The new source takes its URL, tag and headers from the model but keeps the current
        // title.
        source.setTitle(dataSource == null ? null : dataSource.getTitle());
        source.setExtra(model.getHeaders());
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_data", source);
        notifyReceiverEvent(-121, bundle);
    }

    // ---- showing and hiding ----

    private void setControllerShown(boolean shown) {
        // Window mode forces the hidden state whatever is asked.
        controllerShown = shown && !isWindow;
        if (!controllerShown) {
            hidePanels();
        }
        updateControllerViews();
        // Re-arms or cancels the timer to match the new state.
        scheduleAutoHide();
    }

    private void scheduleAutoHide() {
        // Removing the pending callback first keeps at most one autoHide queued.
        handler.removeCallbacks(autoHide);
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // Only posted while the controls show, the bar is not held and the player is
        // STATE_STARTED; when paused or lacking a state getter, the controls stay up.
        if (controllerShown && !dragging && stateGetter != null && stateGetter.getState() == IPlayer.STATE_STARTED) {
            handler.postDelayed(autoHide, AUTO_HIDE_DELAY);
        }
    }

    /**
     * setControllerShown(false) calls scheduleAutoHide again, which posts nothing because
     * controllerShown is now false.
     */
    private final Runnable autoHide = () -> setControllerShown(false);

    private void hidePanels() {
        playerSettingView.setVisibility(View.GONE);
        episodeMain.setVisibility(View.GONE);
        pictureQualityMain.setVisibility(View.GONE);
    }

    /**
     * Derives every visibility from the flags, so it can be called after any change. Example:
     * shown, landscape and locked gives top and bottom bars gone, the lock visible and selected,
     * and the thin bottom progress gone; when hidden outside window mode, only the thin progress
     * bar remains.
     */
    private void updateControllerViews() {
        boolean shown = controllerShown && !isWindow;
        mTopContainer.setVisibility(shown && topEnable && !locked ? View.VISIBLE : View.GONE);
        mBottomContainer.setVisibility(shown && !locked ? View.VISIBLE : View.GONE);
        mLock.setVisibility(shown && isLandscape ? View.VISIBLE : View.GONE);
        mLock.setSelected(locked);
        mBottom_progress.setVisibility(!shown && !isWindow ? View.VISIBLE : View.GONE);
        nextEpisode.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        episode.setVisibility(isLandscape && !episodePlayers.isEmpty() ? View.VISIBLE : View.GONE);
        picture_quality.setVisibility(networkResource && !qualityModels.isEmpty() ? View.VISIBLE : View.GONE);
        // Looked up by id on each call rather than kept in a field.
        getView().findViewById(R.id.cover_player_controller_text_view_video_upnp)
                .setVisibility(networkResource ? View.VISIBLE : View.GONE);
        mDanmukuIcon.setVisibility(danmakuAvailable ? View.VISIBLE : View.GONE);
        mDanmukuIcon.setSelected(danmakuEnabled);
        // The danmaku input shows only in landscape, and only when danmaku is available and
        // switched on.
        danmakuEditViewMain.setVisibility(danmakuAvailable && danmakuEnabled && isLandscape ? View.VISIBLE : View.GONE);
    }

    // ---- clicks ----

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cover_player_controller_image_view_back_icon:
                notifyReceiverEvent(-100, null);
                break;
            case R.id.cover_player_controller_image_view_play_state:
                PlayerStateGetter stateGetter = getPlayerStateGetter();
                // Pauses only from STATE_STARTED; any other state, or a missing state getter, asks
                // to resume.
                if (stateGetter != null && stateGetter.getState() == IPlayer.STATE_STARTED) {
                    requestPause(null);
                } else {
                    requestResume(null);
                }
                break;
            case R.id.cover_player_controller_text_view_video_menu:
                hidePanels();
                playerSettingView.setVisibility(View.VISIBLE);
                break;
            // Tapping a panel's own background closes that panel.
            case R.id.playerSettingView:
            case R.id.episode_main:
            case R.id.picture_quality_main:
                view.setVisibility(View.GONE);
                break;
            case R.id.cover_player_controller_text_view_video_danmuku:
                // The icon's selected state follows on the updateControllerViews call after the
                // switch.
                danmakuEnabled = !danmakuEnabled;
                PreferenceUtils.put(getContext(), "video_OpenDanmaku", danmakuEnabled);
                Bundle danmakuBundle = new Bundle();
                danmakuBundle.putBoolean("bool_data", danmakuEnabled);
                notifyReceiverPrivateEvent("danmaku_cover", -198, danmakuBundle);
                break;
            case R.id.danmaku_edit_view_main:
                danmakuEditText.requestFocus();
                break;
            case R.id.danmaku_submit:
                sendDanmaku();
                break;
            case R.id.seep100:
                setSpeed(seep100, 1.0f);
                break;
            case R.id.seep125:
                setSpeed(seep125, 1.25f);
                break;
            case R.id.seep150:
                setSpeed(seep150, 1.5f);
                break;
            case R.id.seep175:
                setSpeed(seep175, 1.75f);
                break;
            case R.id.seep200:
                setSpeed(seep200, 2.0f);
                break;
            case R.id.ASPECT_16_9:
                setAspect(ASPECT_16_9, -114);
                break;
            case R.id.ASPECT_4_3:
                setAspect(ASPECT_4_3, -115);
                break;
            case R.id.ASPECT_FILL:
                setAspect(ASPECT_FILL, -116);
                break;
            case R.id.ASPECT_MATCH:
                setAspect(ASPECT_MATCH, -117);
                break;
            case R.id.ASPECT_FIT:
                setAspect(ASPECT_FIT, -118);
                break;
            case R.id.ASPECT_ORIGIN:
                setAspect(ASPECT_ORIGIN, -119);
                break;
            case R.id.cover_player_controller_text_view_video_gravity:
                // The index starts at 0, so the first click picks index 1 (fill, -116), then 2
                // (stretch, -117), then 0 (fit, -118). The aspect buttons do not change the index,
                // so the cycle continues from its last step.
                gravityIndex = (gravityIndex + 1) % 3;
                AppCompatTextView[] views = {ASPECT_FIT, ASPECT_FILL, ASPECT_MATCH};
                int[] codes = {-118, -116, -117};
                setAspect(views[gravityIndex], codes[gravityIndex]);
                break;
            case R.id.cover_player_controller_text_view_episode:
                hidePanels();
                episodeMain.setVisibility(View.VISIBLE);
                break;
            case R.id.cover_player_controller_text_view_picture_quality:
                hidePanels();
                pictureQualityMain.setVisibility(View.VISIBLE);
                break;
            case R.id.cover_player_controller_image_view_switch_screen:
                notifyReceiverEvent(-104, null);
                break;
            case R.id.cover_player_controller_lock:
                // The lock state is sent as "look", and the orientation listener is started or
                // stopped to match.
                locked = !locked;
                Bundle lockBundle = new Bundle();
                lockBundle.putBoolean("look", locked);
                notifyReceiverEvent(-94, lockBundle);
                setOrientationListening(canRotate && !locked);
                break;
            case R.id.cover_player_controller_image_view_play_next_episode:
                notifyReceiverEvent(-106, null);
                break;
            case R.id.cover_player_controller_text_view_video_upnp:
                // Nothing is sent before a source is known. Headers travel as JSON; a source with
                // no extra map sends "{}".
                if (dataSource != null) {
                    HashMap<String, String> headers = dataSource.getExtra();
                    Bundle castBundle = new Bundle();
                    castBundle.putString("url", dataSource.getData());
                    castBundle.putString("headers", new Gson().toJson(headers == null ? new HashMap<String, String>() : headers));
                    castBundle.putString("title", dataSource.getTitle());
                    notifyReceiverEvent(-96, castBundle);
                }
                break;
            case R.id.cover_player_controller_text_view_video_float_player:
                notifyReceiverEvent(-93, null);
                break;
        }
        // Runs after every click, including ids the switch ignores, so any tap refreshes the views
        // and restarts the hide timer.
        updateControllerViews();
        scheduleAutoHide();
    }

    private void setSpeed(AppCompatTextView view, float speed) {
        // Highlights the choice and closes the settings panel before sending the speed.
        selectSpeed(view);
        playerSettingView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putFloat("float_data", speed);
        notifyReceiverEvent(-105, bundle);
    }

    private void selectSpeed(AppCompatTextView selected) {
        for (AppCompatTextView view : new AppCompatTextView[]{seep100, seep125, seep150, seep175, seep200}) {
            // Exactly one speed view stays selected.
            view.setSelected(view == selected);
        }
    }

    private void setAspect(AppCompatTextView selected, int code) {
        for (AppCompatTextView view : new AppCompatTextView[]{ASPECT_16_9, ASPECT_4_3, ASPECT_FILL, ASPECT_MATCH, ASPECT_FIT, ASPECT_ORIGIN}) {
            // Exactly one aspect view stays selected, then the settings panel closes.
            view.setSelected(view == selected);
        }
        playerSettingView.setVisibility(View.GONE);
        notifyReceiverEvent(code, null);
    }

    private void sendDanmaku() {
        Editable text = danmakuEditText.getText();
        // Blank or whitespace-only input is ignored and left in the field.
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("string_data", text.toString().trim());
        notifyReceiverPrivateEvent("danmaku_cover", -199, bundle);
        // Only a sent message clears the field and hides the keyboard.
        danmakuEditText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(danmakuEditText.getWindowToken(), 0);
        }
    }

    private final TextWatcher danmakuTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the raw characters, spaces included, not the trimmed text that is sent.
            danmakuEditTextLengthView.setText(getContext().getString(R.string.cover_danmaku_length, s.length(), DANMAKU_MAX_LENGTH));
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags set the label here; during playback onTimerUpdate sets it.
            if (fromUser) {
                mCurrTime.setText(GestureCover.formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
            // The controls stay up for as long as the bar is held.
            handler.removeCallbacks(autoHide);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", seekBar.getProgress());
            // Seeks to the released position, in the same units that onTimerUpdate feeds into the
            // bar.
            requestSeek(bundle);
            scheduleAutoHide();
        }
    };

    /** The opening to skip, in seconds on the bar and in ms in the "skip_time" setting. */
    private final SeekBar.OnSeekBarChangeListener skipTimeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label follows the thumb live; the setting is only written on release.
            skipTimeTextview.setText(getContext().getString(R.string.cover_skip_time, progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stored in milliseconds: 45 on the bar saves 45000.
            PreferenceUtils.put(getContext(), "skip_time", seekBar.getProgress() * 1000);
        }
    };

    // ---- orientation ----

    private void setOrientationListening(boolean listen) {
        // Created once when first needed. If the device cannot detect orientation, the listener is
        // kept but never enabled, and later calls do not retry.
        if (listen && orientationListener == null) {
            orientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onDeviceOrientation(orientation);
                }
            };
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } else if (!listen && orientationListener != null) {
            orientationListener.disable();
            // Cleared so the next request creates a fresh listener.
            orientationListener = null;
        }
    }

    /**
     * Maps sensor degrees to a request: 240–300 sends -98, 60–120 sends -97, and 0–30 or 330–359
     * sends -99. The angles in between, 180 (upside down) among them, fall in dead zones and
     * change nothing, so a device held near a boundary does not flip back and forth. Example: 270
     * sends -98.
     */
    void onDeviceOrientation(int orientation) {
        int code;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        } else if (orientation >= 240 && orientation <= 300) {
            code = -98;
        } else if (orientation >= 60 && orientation <= 120) {
            code = -97;
        } else if (orientation <= 30 || orientation >= 330) {
            code = -99;
        } else {
            return;
        }
        // Only changes are sent: readings of 250 and then 290 send -98 once.
        if (code != lastOrientationCode) {
            lastOrientationCode = code;
            notifyReceiverEvent(code, null);
        }
    }

    // ---- player ----

    @Override
    public void onTimerUpdate(int curr, int duration, int bufferPercentage) {
        // While the bar is held, updates are skipped so they do not pull the thumb away from the
        // finger.
        if (dragging) {
            return;
        }
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(curr);
        // The buffered share of the duration, e.g. 600000 at 50% gives 300000.
        mSeekBar.setSecondaryProgress(duration * bufferPercentage / 100);
        mBottom_progress.setMax(duration);
        mBottom_progress.setProgress(curr);
        mCurrTime.setText(GestureCover.formatTime(curr));
        mTotalTime.setText(GestureCover.formatTime(duration));
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                dataSource = bundle == null ? null : (DataSource) bundle.getSerializable("serializable_data");
                // The danmaku cover and others read the playing source from the group.
                getGroupValue().putObject("data_source", dataSource);
                mTopTitle.setText(dataSource == null ? "" : dataSource.getTitle());
                // Resets both progress bars and the time labels to zero for the new source, unless
                // the bar is being held.
                onTimerUpdate(0, 0, 0);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mStateIcon.setSelected(true);
                // Arms the hide timer now that the state is started.
                scheduleAutoHide();
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                mStateIcon.setSelected(false);
                // Cancels the timer so the controls stay up while paused or stopped.
                handler.removeCallbacks(autoHide);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                mStateIcon.setSelected(false);
                // The controls come back when playback ends.
                setControllerShown(true);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        mStateIcon.setSelected(false);
        // Errors show the controls and set the icon to not playing.
        setControllerShown(true);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -200:
                // A missing bundle counts as unavailable.
                danmakuAvailable = bundle != null && bundle.getBoolean("bool_data");
                updateControllerViews();
                break;
            case GestureCover.CODE_TOGGLE_CONTROLLER:
                // The gesture cover's tap toggles the controls; window mode still keeps them
                // hidden.
                setControllerShown(!controllerShown);
                break;
        }
        // No reply is sent to either event.
        return null;
    }
}
