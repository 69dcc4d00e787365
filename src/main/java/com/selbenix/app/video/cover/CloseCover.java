/*
 * Supplies the close button for the floating window as a playerbase cover: it inflates
 * layout_close_cover, binds its icon view with ButterKnife while the cover is attached to a
 * receiver group, and releases that binding on detach. A click on the icon becomes a receiver
 * event for the group's listener. Player, error and receiver events are all ignored, so the cover
 * keeps no playback state.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.selbenix.app.R;

/**
 * The close icon of the floating window (PlayerActivity adds it in window mode): a tap sends
 * -101, which brings playback back into the page.
 */
public class CloseCover extends BaseCover {
    /**
     * Filled in by ButterKnife.bind in onReceiverBind and cleared by unbind, so it is only usable
     * while the cover is bound.
     */
    @BindView(R.id.iv_close)
    ImageView mCloseIcon;
    private Unbinder unbinder;

    public CloseCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_close_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binding needs getView(), which only exists after onCreateCoverView has inflated the
        // layout.
        unbinder = ButterKnife.bind(this, getView());
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Assumes onReceiverBind ran first; the unbinder is null before that.
        unbinder.unbind();
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // No bundle is attached; the receiver needs only the event code.
            notifyReceiverEvent(-101, null);
        }
    }

    @Override
    public int getCoverLevel() {
        // Medium level, which ranks above the controller's levelLow(5).
        return levelMedium(10);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
