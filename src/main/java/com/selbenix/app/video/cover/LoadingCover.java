/*
 * Shows or hides a loading cover with a status text, driven by playback events. Buffering start,
 * seeking, setting a data source and code -99050 make it visible. Render start, buffering end,
 * stop, errors and codes -99052 and -99023 hide it and reset the text to "0%". Buffering updates
 * write the bundle's "string_data" text into the label. ButterKnife binds the label in
 * onReceiverBind and releases it in onReceiverUnBind, so event handling relies on that binding
 * being live.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;

public class LoadingCover extends BaseCover {
    @BindView(R.id.cover_player_loading_textview)
    AppCompatTextView coverPlayerLoadingViewTextview;
    private Unbinder unbinder; //绑定

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
        // On attach, the cover syncs with the current player: only in a state other than -2, -1,
        // 0, 1 and 5 does it show or hide according to isBuffering().
        if (playerStateGetter != null) {
            //当显示该Cover时，需要根据当前播放器状态给出不同的状态处理
            if (isLoadingState(playerStateGetter)) {
                setLoading(playerStateGetter.isBuffering());
            }
        }
    }

    private boolean isLoadingState(PlayerStateGetter getter) {
        int state = getter.getState();
        // For example, state 3 counts as loading and state 5 does not.
        return state != -2 && state != -1 && state != 0 && state != 1 && state != 5;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99052:
            case -99023:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                setLoading(false);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                if (coverPlayerLoadingViewTextview != null) {
                    coverPlayerLoadingViewTextview.setText("0K/s");
                }
                // 重置速度文字后继续显示loading
            case -99050:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setLoading(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE:
                if (coverPlayerLoadingViewTextview != null) {
                    // The bundle must be non-null here; its "string_data" value becomes the label
                    // text, and the label is forced visible.
                    String dataInfo = bundle.getString("string_data");
                    coverPlayerLoadingViewTextview.setVisibility(View.VISIBLE);
                    coverPlayerLoadingViewTextview.setText(dataInfo);
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        //在错误状态时把loading关了
        setLoading(false);
    }

    private void setLoading(boolean isLoading) {
        // Hiding dereferences the bound label without a null check, so onReceiverBind must already
        // have run.
        if (!isLoading) {
            coverPlayerLoadingViewTextview.setText("0%");
        }

        setCoverVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_loading_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binds the annotated field against the cover's root view and keeps the returned Unbinder
        // for onReceiverUnBind.
        unbinder = ButterKnife.bind(this, getView());
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Unbinding nulls the label, and a second unbind without a new bind throws
        // IllegalStateException from the binding class.
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
