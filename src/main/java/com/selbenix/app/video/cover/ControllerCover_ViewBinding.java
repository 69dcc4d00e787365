/*
 * Binds the widgets of a video controller layout to the fields of a ControllerCover and sends
 * their clicks to that cover's single onViewClick handler. The constructor looks up each view by
 * resource id under the given root, casts it to the widget type the field declares and stores it
 * on the target. For every clickable view it installs a listener and keeps the view in a private
 * field so the listener can be removed later. Calling unbind reverses all of this once: it clears
 * the target's fields, detaches every listener and drops the stored views.
 */
package com.selbenix.app.video.cover;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

/**
 * Holds the cover it was built for until unbind runs; the target reference doubles as the "still
 * bound" flag.
 */
public class ControllerCover_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which sets it to null so that a second
   * unbind fails instead of clearing twice.
   */
  private ControllerCover target;

  /**
   * Each of these private View fields keeps a view that received a click listener, so unbind can
   * detach it even where the cover has no field of its own for that view.
   */
  private View backIconView;

  private View stateIconView;

  private View menuView;

  /**
   * Holds the same view as target.playerSettingView; it is kept here only so unbind can remove the
   * listener.
   */
  private View playerSettingViewClick;

  private View danmukuIconView;

  private View danmakuEditViewMainView;

  private View seep100View;

  private View seep125View;

  private View seep150View;

  private View seep175View;

  private View seep200View;

  private View aspect16x9View;

  private View aspect4x3View;

  private View aspectFillView;

  private View aspectMatchView;

  private View aspectFitView;

  private View aspectOriginView;

  private View videoGravityView;

  private View episodeView;

  private View episodeMainView;

  private View pictureQualityView;

  private View pictureQualityMainView;

  private View switchScreenView;

  private View lockView;

  private View nextEpisodeView;

  private View upnpView;

  private View floatPlayerView;

  private View danmakuSubmitView;

  /**
   * Must run on the main thread, as the annotation states, because it touches views and sets
   * listeners; any id missing from source or bound to a view of the wrong class throws here,
   * leaving the target partly bound.
   */
  @UiThread
  public ControllerCover_ViewBinding(ControllerCover target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once as a plain View, then cast for the
    // field, stored for unbind and given its listener.
    View view;
    // Both containers are bound as plain View, so no cast is needed and any widget class is
    // accepted.
    target.mTopContainer = Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    // The description string only feeds the error message Butter Knife throws when the id is
    // absent, naming both the field and the click method that needed it.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
    // castView checks the found view against AppCompatImageView and throws with the field name if
    // the layout uses another class.
    target.mBackIcon = Utils.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", AppCompatImageView.class);
    backIconView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap reaches onViewClick only once; every clickable view shares the same
    // handler, which must tell them apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Views that take no click are bound in one step by findRequiredViewAsType, which looks up and
    // casts together.
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = Utils.castView(view, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon'", AppCompatImageView.class);
    stateIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_menu, "field 'mMenu' and method 'onViewClick'");
    target.mMenu = Utils.castView(view, R.id.cover_player_controller_text_view_video_menu, "field 'mMenu'", AppCompatImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The settings panel root is bound as a ConstraintLayout and also takes clicks, so a tap on
    // the panel itself, not only on its children, reaches onViewClick.
    view = Utils.findRequiredView(source, R.id.playerSettingView, "field 'playerSettingView' and method 'onViewClick'");
    target.playerSettingView = Utils.castView(view, R.id.playerSettingView, "field 'playerSettingView'", ConstraintLayout.class);
    playerSettingViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_danmuku, "field 'mDanmukuIcon' and method 'onViewClick'");
    target.mDanmukuIcon = Utils.castView(view, R.id.cover_player_controller_text_view_video_danmuku, "field 'mDanmukuIcon'", AppCompatImageView.class);
    danmukuIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The danmaku edit panel root, like the settings panel, forwards taps on its own area to
    // onViewClick.
    view = Utils.findRequiredView(source, R.id.danmaku_edit_view_main, "field 'danmakuEditViewMain' and method 'onViewClick'");
    target.danmakuEditViewMain = Utils.castView(view, R.id.danmaku_edit_view_main, "field 'danmakuEditViewMain'", ConstraintLayout.class);
    danmakuEditViewMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The edit text and its length label take no listener here; any text handling has to be set up
    // by the cover.
    target.danmakuEditText = Utils.findRequiredViewAsType(source, R.id.danmaku_editText, "field 'danmakuEditText'", AppCompatEditText.class);
    target.danmakuEditTextLengthView = Utils.findRequiredViewAsType(source, R.id.danmaku_editText_length_view, "field 'danmakuEditTextLengthView'", AppCompatTextView.class);
    // The five seep views are bound as text views, each with its own listener, and all share the
    // one click handler.
    view = Utils.findRequiredView(source, R.id.seep100, "field 'seep100' and method 'onViewClick'");
    target.seep100 = Utils.castView(view, R.id.seep100, "field 'seep100'", AppCompatTextView.class);
    seep100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.seep125, "field 'seep125' and method 'onViewClick'");
    target.seep125 = Utils.castView(view, R.id.seep125, "field 'seep125'", AppCompatTextView.class);
    seep125View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.seep150, "field 'seep150' and method 'onViewClick'");
    target.seep150 = Utils.castView(view, R.id.seep150, "field 'seep150'", AppCompatTextView.class);
    seep150View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.seep175, "field 'seep175' and method 'onViewClick'");
    target.seep175 = Utils.castView(view, R.id.seep175, "field 'seep175'", AppCompatTextView.class);
    seep175View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.seep200, "field 'seep200' and method 'onViewClick'");
    target.seep200 = Utils.castView(view, R.id.seep200, "field 'seep200'", AppCompatTextView.class);
    seep200View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The six aspect views follow the same pattern: an AppCompatTextView cast, a stored reference
    // and a listener into onViewClick.
    view = Utils.findRequiredView(source, R.id.ASPECT_16_9, "field 'ASPECT_16_9' and method 'onViewClick'");
    target.ASPECT_16_9 = Utils.castView(view, R.id.ASPECT_16_9, "field 'ASPECT_16_9'", AppCompatTextView.class);
    aspect16x9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ASPECT_4_3, "field 'ASPECT_4_3' and method 'onViewClick'");
    target.ASPECT_4_3 = Utils.castView(view, R.id.ASPECT_4_3, "field 'ASPECT_4_3'", AppCompatTextView.class);
    aspect4x3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ASPECT_FILL, "field 'ASPECT_FILL' and method 'onViewClick'");
    target.ASPECT_FILL = Utils.castView(view, R.id.ASPECT_FILL, "field 'ASPECT_FILL'", AppCompatTextView.class);
    aspectFillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ASPECT_MATCH, "field 'ASPECT_MATCH' and method 'onViewClick'");
    target.ASPECT_MATCH = Utils.castView(view, R.id.ASPECT_MATCH, "field 'ASPECT_MATCH'", AppCompatTextView.class);
    aspectMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ASPECT_FIT, "field 'ASPECT_FIT' and method 'onViewClick'");
    target.ASPECT_FIT = Utils.castView(view, R.id.ASPECT_FIT, "field 'ASPECT_FIT'", AppCompatTextView.class);
    aspectFitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ASPECT_ORIGIN, "field 'ASPECT_ORIGIN' and method 'onViewClick'");
    target.ASPECT_ORIGIN = Utils.castView(view, R.id.ASPECT_ORIGIN, "field 'ASPECT_ORIGIN'", AppCompatTextView.class);
    aspectOriginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // This view is cast to AppCompatImageView even though its id and field name read as a text
    // view; the cast follows the field's declared type.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_gravity, "field 'coverPlayerControllerTextViewVideoGravity' and method 'onViewClick'");
    target.coverPlayerControllerTextViewVideoGravity = Utils.castView(view, R.id.cover_player_controller_text_view_video_gravity, "field 'coverPlayerControllerTextViewVideoGravity'", AppCompatImageView.class);
    videoGravityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The skip-time label and seek bar are bound without listeners, so any seek callbacks on them
    // must be attached by the cover.
    target.skipTimeTextview = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_skip_time_textview, "field 'skipTimeTextview'", AppCompatTextView.class);
    target.skipTimeSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_skip_time_seekbar, "field 'skipTimeSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_episode, "field 'episode' and method 'onViewClick'");
    target.episode = Utils.castView(view, R.id.cover_player_controller_text_view_episode, "field 'episode'", AppCompatTextView.class);
    episodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The episode panel root also forwards its own taps to onViewClick, in the same way as the
    // settings and quality panels.
    view = Utils.findRequiredView(source, R.id.episode_main, "field 'episodeMain' and method 'onViewClick'");
    target.episodeMain = Utils.castView(view, R.id.episode_main, "field 'episodeMain'", ConstraintLayout.class);
    episodeMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Only the RecyclerView reference is bound; the adapter and layout manager are left to the
    // cover.
    target.episodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.episode_RecyclerView, "field 'episodeRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_picture_quality, "field 'picture_quality' and method 'onViewClick'");
    target.picture_quality = Utils.castView(view, R.id.cover_player_controller_text_view_picture_quality, "field 'picture_quality'", AppCompatTextView.class);
    pictureQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The picture quality panel root is clickable through the same shared handler.
    view = Utils.findRequiredView(source, R.id.picture_quality_main, "field 'pictureQualityMain' and method 'onViewClick'");
    target.pictureQualityMain = Utils.castView(view, R.id.picture_quality_main, "field 'pictureQualityMain'", ConstraintLayout.class);
    pictureQualityMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.pictureQualityRecyclerView = Utils.findRequiredViewAsType(source, R.id.picture_quality_RecyclerView, "field 'pictureQualityRecyclerView'", RecyclerView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = Utils.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", AppCompatImageView.class);
    switchScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The main seek bar is bound without any listener from this class.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_lock, "field 'mLock' and method 'onViewClick'");
    target.mLock = Utils.castView(view, R.id.cover_player_controller_lock, "field 'mLock'", AppCompatImageView.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Bound as a plain ProgressBar with no listener, so only the cover updates it.
    target.mBottom_progress = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_bottom_progress, "field 'mBottom_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_play_next_episode, "field 'nextEpisode' and method 'onViewClick'");
    target.nextEpisode = Utils.castView(view, R.id.cover_player_controller_image_view_play_next_episode, "field 'nextEpisode'", AppCompatImageView.class);
    nextEpisodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // This and the next two views get a listener but no field on the target; the private field is
    // their only reference, and it is what lets unbind detach them.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_upnp, "method 'onViewClick'");
    upnpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Like the previous view, this one is reachable only through floatPlayerView until unbind.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_float_player, "method 'onViewClick'");
    floatPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The submit view is the last one bound; any click on it also goes to onViewClick.
    view = Utils.findRequiredView(source, R.id.danmaku_submit, "method 'onViewClick'");
    danmakuSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call through, per CallSuper, so the fields and listeners
   * set here are all cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first so it can be nulled before the clearing runs, while the
    // local still reaches the cover's fields.
    ControllerCover target = this.target;
    // A second call finds target null and throws, so each binding can be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field that the constructor set on the cover, so the cover stops referring
    // to the old view tree.
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mBackIcon = null;
    target.mTopTitle = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mMenu = null;
    target.playerSettingView = null;
    target.mDanmukuIcon = null;
    target.danmakuEditViewMain = null;
    target.danmakuEditText = null;
    target.danmakuEditTextLengthView = null;
    target.seep100 = null;
    target.seep125 = null;
    target.seep150 = null;
    target.seep175 = null;
    target.seep200 = null;
    target.ASPECT_16_9 = null;
    target.ASPECT_4_3 = null;
    target.ASPECT_FILL = null;
    target.ASPECT_MATCH = null;
    target.ASPECT_FIT = null;
    target.ASPECT_ORIGIN = null;
    target.coverPlayerControllerTextViewVideoGravity = null;
    target.skipTimeTextview = null;
    target.skipTimeSeekBar = null;
    target.episode = null;
    target.episodeMain = null;
    target.episodeRecyclerView = null;
    target.picture_quality = null;
    target.pictureQualityMain = null;
    target.pictureQualityRecyclerView = null;
    target.mTotalTime = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mLock = null;
    target.mBottom_progress = null;
    target.nextEpisode = null;

    // Each stored view loses its listener before its reference is dropped, so the view tree no
    // longer points back through the listener to the cover.
    backIconView.setOnClickListener(null);
    backIconView = null;
    stateIconView.setOnClickListener(null);
    stateIconView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    playerSettingViewClick.setOnClickListener(null);
    playerSettingViewClick = null;
    danmukuIconView.setOnClickListener(null);
    danmukuIconView = null;
    danmakuEditViewMainView.setOnClickListener(null);
    danmakuEditViewMainView = null;
    seep100View.setOnClickListener(null);
    seep100View = null;
    seep125View.setOnClickListener(null);
    seep125View = null;
    seep150View.setOnClickListener(null);
    seep150View = null;
    seep175View.setOnClickListener(null);
    seep175View = null;
    seep200View.setOnClickListener(null);
    seep200View = null;
    aspect16x9View.setOnClickListener(null);
    aspect16x9View = null;
    aspect4x3View.setOnClickListener(null);
    aspect4x3View = null;
    aspectFillView.setOnClickListener(null);
    aspectFillView = null;
    aspectMatchView.setOnClickListener(null);
    aspectMatchView = null;
    aspectFitView.setOnClickListener(null);
    aspectFitView = null;
    aspectOriginView.setOnClickListener(null);
    aspectOriginView = null;
    videoGravityView.setOnClickListener(null);
    videoGravityView = null;
    episodeView.setOnClickListener(null);
    episodeView = null;
    episodeMainView.setOnClickListener(null);
    episodeMainView = null;
    pictureQualityView.setOnClickListener(null);
    pictureQualityView = null;
    pictureQualityMainView.setOnClickListener(null);
    pictureQualityMainView = null;
    switchScreenView.setOnClickListener(null);
    switchScreenView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    nextEpisodeView.setOnClickListener(null);
    nextEpisodeView = null;
    // The three views without a target field are cleared the same way; this is the only place
    // their listeners are removed.
    upnpView.setOnClickListener(null);
    upnpView = null;
    floatPlayerView.setOnClickListener(null);
    floatPlayerView = null;
    // After this last step the binding holds no views and no target, and any further unbind
    // throws.
    danmakuSubmitView.setOnClickListener(null);
    danmakuSubmitView = null;
  }
}
