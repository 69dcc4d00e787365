/*
 * Shows a message over the player when it reports an error, and hides itself again as soon as a
 * new source is set or playback starts or renders. The source announced with the data-source-set
 * event is kept in dataSource, so the other-player button can pass its address, headers and title
 * on later. Visibility is driven only through setErrorState: onErrorEvent shows the cover, and the
 * click and player-event paths hide it. The views exist only between onReceiverBind and
 * onReceiverUnBind, so error events must arrive after binding.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.selbenix.app.R;

import java.util.HashMap;

/**
 * Shown on a player error with its message. It asks for the automatic source switch (-111) at
 * once; retry plays the source again from where it stopped, and the other-player button hands the
 * source to an outside player (-95 with url, headers as JSON and title).
 */
public class ErrorCover extends BaseCover {
    /**
     * Filled by ButterKnife in onReceiverBind and null before that, so onErrorEvent relies on the
     * cover being bound first.
     */
    @BindView(R.id.tv_error_info)
    AppCompatTextView mInfo;
    @BindView(R.id.tv_retry)
    AppCompatTextView mRetry;
    private Unbinder unbinder;
    /**
     * The last source announced by the player; null until the first data-source-set event, and
     * reset to null if that event's bundle lacks the key, which turns the other-player button into
     * a no-op.
     */
    private DataSource dataSource;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_error_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binding needs the view from onCreateCoverView, so it has to happen here and not in the
        // constructor.
        unbinder = ButterKnife.bind(this, getView());
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Needs onReceiverBind to have run, because unbinder is only assigned there.
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(10);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_retry:
                // Hides the cover before asking for the retry so it does not stay over the
                // restarted picture.
                setErrorState(false);
                requestRetry(null);
                break;
            case R.id.other_player:
                if (dataSource != null) {
                    HashMap<String, String> headers = dataSource.getExtra();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", dataSource.getData());
                    // A null header map is replaced by an empty one so the receiver gets "{}"
                    // instead of Gson's "null".
                    bundle.putString("headers", new Gson().toJson(headers == null ? new HashMap<String, String>() : headers));
                    bundle.putString("title", dataSource.getTitle());
                    notifyReceiverEvent(-95, bundle);
                }
                break;
        }
    }

    private void setErrorState(boolean error) {
        setCoverVisibility(error ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                if (bundle != null) {
                    // A bundle without "serializable_data" sets dataSource to null rather than
                    // keeping the previous source.
                    dataSource = (DataSource) bundle.getSerializable("serializable_data");
                }
                // A new source clears any error shown for the previous one.
                setErrorState(false);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                setErrorState(false);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // With a message such as "timeout" the text is the base string, a line break and
        // "timeout"; a null bundle or an empty message leaves only the base string.
        String message = bundle == null ? null : bundle.getString("string_data");
        mInfo.setText(TextUtils.isEmpty(message)
                ? getContext().getString(R.string.cover_error_info)
                : getContext().getString(R.string.cover_error_info) + "\n" + message);
        setErrorState(true);
        //自动换源
        notifyReceiverEvent(-111, null);
    }

    /**
     * Receiver events are ignored; the cover reacts only to player and error events.
     */
    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
