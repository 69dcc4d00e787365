/*
 * Cover layer shown over the player when playback finishes, with back and replay buttons. Player
 * events toggle its visibility, and each toggle is written to the receiver group's shared
 * "complete_show" flag, so the state survives the cover being detached and reattached. View
 * binding and the group-value listener are set up in onReceiverBind and released in
 * onReceiverUnBind.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;

public class CompleteCover extends BaseCover {
    @BindView(R.id.tv_replay)
    AppCompatTextView mReplay;
    private Unbinder unbinder;

    public CompleteCover(Context context) {
        super(context);
    }

    /**
     * Listener limited to the "is_has_next" key of the shared group values.
     */
    private IReceiverGroup.OnGroupValueUpdateListener groupValueListener =
            new IReceiverGroup.OnGroupValueUpdateListener() {
                @Override
                public String[] filterKeys() {
                    return new String[]{"is_has_next"};
                }

                @Override
                public void onValueUpdate(String key, Object value) {
                    if (key.equals("is_has_next")) {

                    }
                }
            };

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binds mReplay and the click handlers to the view from onCreateCoverView; the Unbinder is
        // kept so onReceiverUnBind can release them.
        unbinder = ButterKnife.bind(this, getView());
        getGroupValue().registerOnGroupValueUpdateListener(groupValueListener);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // On reattach, the cover shows again if the flag written by setCompleteVisible records a
        // completed playback.
        if (getGroupValue().getBoolean("complete_show")) {
            setCompleteVisible(true);
        }
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Hides only the view and leaves "complete_show" as it is, so the next attach can restore
        // the cover.
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(groupValueListener);
        // A second call throws IllegalStateException from the generated binding, so this must pair
        // with exactly one bind.
        unbinder.unbind();
    }

    /**
     * Keeps view visibility and the shared "complete_show" flag in step; other receivers in the
     * group can read the same flag.
     */
    private void setCompleteVisible(boolean visible) {
        setCoverVisibility(visible ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("complete_show", visible);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Shows the cover on completion; a newly set data source or the first rendered frame means
        // playback has started again, so the cover hides.
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                setCompleteVisible(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setCompleteVisible(false);
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_complete_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(20);
    }

    @OnClick({R.id.complete_player_controller_image_view_back_icon, R.id.tv_replay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.complete_player_controller_image_view_back_icon:
                // Back is not handled here; it is passed on to other receivers as event code -100
                // with no bundle.
                notifyReceiverEvent(-100, null);
                break;
            case R.id.tv_replay:
                // Asks the player to replay, then hides the cover and clears the shared flag.
                requestReplay(null);
                setCompleteVisible(false);
                break;
        }
    }
}
