/*
 * A playerbase cover that shows an image over the player and hides it when told to through group
 * values. Once the receiver is bound, ButterKnife fills coverView and group value updates are
 * listened for. An "image_show" update loads the given image and makes the cover visible, and
 * "image_hide" removes it from layout. A tap on the image or on the player image sends receiver
 * event -112 to the other receivers.
 */
package com.selbenix.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.tool.Utils;

public class ImageViewCover extends BaseCover {

    @BindView(R.id.coverView)    AppCompatImageView coverView;

    private Unbinder unbinder;

    /**
     * Only the two keys in filterKeys are delivered to onValueUpdate, so any other key is ignored.
     */
    private IReceiverGroup.OnGroupValueUpdateListener groupValueListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"image_show", "image_hide"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (key.equals("image_show")) {
                // The value for "image_show" must be a String, or this cast throws
                // ClassCastException.
                String  cover= (String) value;
                // A null or empty string skips the load, but the cover is still made visible and
                // keeps whatever image it showed before.
                if (coverView != null && !TextUtils.isEmpty(cover)){
                    Utils.loadImage(coverView,cover);
                }
                updateCoverVisibility(true);
            } else if (key.equals("image_hide")) {
                updateCoverVisibility(false);
            }
        }
    };
    /**
     * Starts true and follows the last show or hide request.
     */
    private boolean coverShown = true;

    /**
     * Both ids go to the same branch, so a tap on either one sends the same event.
     */
    @OnClick({R.id.coverView, R.id.player_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coverView:
            case R.id.player_img:
                notifyReceiverEvent(-112,null);
                break;
        }
    }

    public ImageViewCover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    private void updateCoverVisibility(boolean visible) {
        this.coverShown = visible;
        // Hiding uses GONE rather than INVISIBLE, so the hidden cover takes up no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        setCoverVisibility(visibility);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_img_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // The cover is placed in the high level group at offset 0.
        return levelHigh(0);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Views are bound before the listener is registered, so coverView is set before any update
        // can arrive.
        this.unbinder = ButterKnife.bind(this, getView());
        getGroupValue().registerOnGroupValueUpdateListener(groupValueListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // The listener is removed before unbinding, so no update reaches a coverView that has just
        // been set to null. Unbind assumes onReceiverBind ran first, since unbinder is only set
        // there.
        getGroupValue().unregisterOnGroupValueUpdateListener(groupValueListener);
        this.unbinder.unbind();
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

}
