// Stand-in for Fragmentation's swipe-back layout (me.yokeyword, not served here): holds a fragment's view;
// a drag from the left edge slides it right, showing the fragment below (moved by the parallax offset when
// that is in (0, 1]); released past 40 % or flung, it slides out and the fragment is popped. Swiping is
// off while the fragment's FragmentManager has fewer than two back-stack entries (a root or a pager page).
package me.yokeyword.fragmentation_swipeback.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragmentation's SwipeBackLayout paints an edge shadow and a dimming scrim over the fragment
 * below, and it can be set to the right edge or to both edges. This stub draws only its child and
 * offers no way to change the edge.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float CLOSE_PERCENT = 0.4f;

    private final ViewDragHelper dragHelper;
    private SupportFragment fragment;
    private View contentView;
    private View preView;
    private float parallaxOffset = 0.33f;
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setParallaxOffset(float offset) {
        this.parallaxOffset = offset;
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        this.fragment = fragment;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView = view;
    }

    /**
     * Fragmentation also lets callers switch swiping off with setEnableGesture. This stub has no
     * such switch, so only the attachment and the back-stack count decide whether a drag is taken.
     */
    private boolean canSwipe() {
        if (fragment == null || contentView == null || !fragment.isAdded()) {
            return false;
        }
        FragmentManager fm = fragment.getFragmentManager();
        return fm != null && fm.getBackStackEntryCount() > 1;
    }

    /** The hidden fragment added before this one in the same container. */
    private View findPreView() {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getId() == fragment.getId() && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void movePreView() {
        if (preView == null) {
            return;
        }
        float offset = parallaxOffset > 0 && parallaxOffset <= 1 ? parallaxOffset : 0;
        preView.setTranslationX(-getWidth() * offset * (1 - scrollPercent));
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            preView = findPreView();
            if (preView != null) {
                preView.setVisibility(VISIBLE);
                movePreView();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return canSwipe() ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            movePreView();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = xvel > 0 || scrollPercent > CLOSE_PERCENT ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (scrollPercent >= 1 && fragment != null) {
                if (preView != null) {
                    preView.setTranslationX(0);
                }
                fragment.pop();
                contentView.offsetLeftAndRight(-contentView.getLeft());
                scrollPercent = 0;
            } else if (preView != null) {
                preView.setTranslationX(0);
                preView.setVisibility(GONE);
            }
            preView = null;
        }
    }
}
