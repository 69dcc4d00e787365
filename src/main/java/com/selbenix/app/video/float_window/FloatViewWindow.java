/*
 * Wraps a view in a window placed over other apps. The constructor turns FloatWindowParams into
 * WindowManager.LayoutParams. show and close add or remove the window once, using windowShow.
 * Touch handling keeps taps for the child view, but takes a gesture over after a 20 px move and
 * moves the window by updating layoutParams.x and y.
 */
package com.selbenix.app.video.float_window;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.window.FloatWindowParams;

/**
 * A window over other apps holding the given view (PlayerActivity attaches the player to it),
 * placed and sized by the params, and moved by dragging.
 */
public class FloatViewWindow extends FrameLayout {
    /**
     * The window manager comes from the application context so that the window is not tied to one
     * activity's window manager.
     */
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private boolean windowShow;
    /**
     * Raw screen coordinates and window offset captured at finger down; each move is applied
     * relative to these values.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public FloatViewWindow(Context context, View windowView, FloatWindowParams params) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = params.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from this window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START and TOP gravity, x and y are offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = params.getX();
        layoutParams.y = params.getY();
        layoutParams.width = params.getWidth();
        layoutParams.height = params.getHeight();
        addView(windowView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isWindowShow() {
        return windowShow;
    }

    public void setElevationShadow(float elevation) {
        setElevation(elevation);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /**
     * The outline is recomputed from the view's current size, and clipping keeps the child's
     * corners inside it.
     */
    public void setRoundRectShape(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void show() {
        // The flag prevents adding the same view twice, which WindowManager would reject.
        if (!windowShow) {
            windowManager.addView(this, layoutParams);
            windowShow = true;
        }
    }

    public void close() {
        if (windowShow) {
            // Removed synchronously so the view is detached before close returns.
            windowManager.removeViewImmediate(this);
            windowShow = false;
        }
    }

    /** A drag moves the window; a tap goes on to the covers inside. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only once the finger moves more than 20
                // px on either axis; below that, taps reach the covers.
                return Math.abs(ev.getRawX() - downRawX) > 20 || Math.abs(ev.getRawY() - downRawY) > 20;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && windowShow) {
            // Example: down at offset (100, 200) and a drag of (+50, -30) px moves the window to
            // (150, 170).
            layoutParams.x = downX + (int) (ev.getRawX() - downRawX);
            layoutParams.y = downY + (int) (ev.getRawY() - downRawY);
            windowManager.updateViewLayout(this, layoutParams);
        }
        // Always consumes the event so that the rest of a drag stays with the window.
        return true;
    }
}
