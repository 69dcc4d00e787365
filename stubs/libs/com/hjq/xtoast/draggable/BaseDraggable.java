// Stand-in for XToast (com.hjq.xtoast, not served here): moves the floating window with the finger once a
// touch has gone past the touch slop (shorter touches stay clicks), then lets the subclass place it.
package com.hjq.xtoast.draggable;

import android.view.MotionEvent;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hjq.xtoast.XToast;

public abstract class BaseDraggable {

    private XToast<?> toast;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public void start(XToast<?> toast) {
        this.toast = toast;
    }

    public XToast<?> getXToast() {
        return toast;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return pastSlop(ev);
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || pastSlop(event)) {
                    dragging = true;
                    WindowManager.LayoutParams params = toast.getWindowParams();
                    params.x = startX + (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    toast.update();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /** Called when the finger leaves the window after a drag. */
    protected abstract void onDragEnd();

    private void down(MotionEvent ev) {
        dragging = false;
        downX = ev.getRawX();
        downY = ev.getRawY();
        // Works from the top-left corner from now on, keeping the window where it is.
        WindowManager.LayoutParams params = toast.getWindowParams();
        int[] location = new int[2];
        toast.getView().getLocationOnScreen(location);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1];
        startX = params.x;
        startY = params.y;
    }

    private boolean pastSlop(MotionEvent ev) {
        int slop = ViewConfiguration.get(toast.getContext()).getScaledTouchSlop();
        return Math.abs(ev.getRawX() - downX) > slop || Math.abs(ev.getRawY() - downY) > slop;
    }
}
