// Stand-in for XToast (com.hjq.xtoast, not served here): a small floating window added to the
// WindowManager as an application overlay, with a layout, gravity and offsets, click listeners on its
// views, and an optional draggable that moves it.
package com.hjq.xtoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hjq.xtoast.draggable.BaseDraggable;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Root root;
    private BaseDraggable draggable;
    private boolean showing;

    public XToast(Application application) {
        this.context = application;
        this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        this.root = new Root(application);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // This stub always uses the overlay window type, which Android defines only from 8.0 (API
        // 26) on. XToast uses it only from 8.0 on and falls back to TYPE_PHONE on older versions.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public X setView(int layoutId) {
        root.removeAllViews();
        LayoutInflater.from(context).inflate(layoutId, root, true);
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    public X setXOffset(int x) {
        params.x = x;
        return (X) this;
    }

    public X setYOffset(int y) {
        params.y = y;
        return (X) this;
    }

    public X setDraggable(BaseDraggable draggable) {
        this.draggable = draggable;
        draggable.start(this);
        return (X) this;
    }

    public <V extends View> X setOnClickListener(int id, OnClickListener<V> listener) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> listener.onClick(this, (V) v));
        }
        return (X) this;
    }

    public X show() {
        if (showing) {
            update();
        } else {
            windowManager.addView(root, params);
            showing = true;
        }
        return (X) this;
    }

    public void cancel() {
        if (showing) {
            windowManager.removeViewImmediate(root);
            showing = false;
        }
    }

    public void update() {
        if (showing) {
            windowManager.updateViewLayout(root, params);
        }
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return root;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return params;
    }

    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The window's root: passes touches to the draggable, which may take them from the child views. */
    private final class Root extends FrameLayout {

        Root(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return draggable != null && draggable.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return draggable != null ? draggable.onTouchEvent(event) : super.onTouchEvent(event);
        }
    }
}
