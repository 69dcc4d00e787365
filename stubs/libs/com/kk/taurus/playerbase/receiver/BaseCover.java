// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: a receiver with a view over the picture.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

/**
 * The view is made in the constructor. Covers are stacked by level: low 0-31, medium 32-63,
 * high 64-95, higher over lower.
 */
public abstract class BaseCover extends BaseReceiver {

    private final View mCoverView;

    public BaseCover(Context context) {
        super(context);
        mCoverView = onCreateCoverView(context);
        mCoverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetachedToWindow();
            }
        });
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        return mCoverView;
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    protected final void setCoverVisibility(int visibility) {
        mCoverView.setVisibility(visibility);
    }

    public int getCoverLevel() {
        return levelLow(0);
    }

    protected final int levelLow(int priority) {
        return Math.min(Math.max(priority, 0), 31);
    }

    protected final int levelMedium(int priority) {
        return 32 + Math.min(Math.max(priority, 0), 31);
    }

    protected final int levelHigh(int priority) {
        return 64 + Math.min(Math.max(priority, 0), 31);
    }
}
