// Stand-in for Instacapture 2.x (com.tarek360.instacapture, not served here; a Kotlin object, hence
// INSTANCE): draws the activity's window into a Bitmap on the calling (main) thread, with the given views
// left out (made invisible while drawing), and hands it to the listener.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tarek360.instacapture.listener.ScreenCaptureListener;

public final class Instacapture {

    public static final Instacapture INSTANCE = new Instacapture();

    private Instacapture() {
    }

    public void capture(Activity activity, ScreenCaptureListener listener, View... ignoredViews) {
        listener.onCaptureStarted();
        int[] visibility = new int[ignoredViews == null ? 0 : ignoredViews.length];
        for (int i = 0; i < visibility.length; i++) {
            visibility[i] = ignoredViews[i] != null ? ignoredViews[i].getVisibility() : View.VISIBLE;
        }
        try {
            if (activity == null || activity.getWindow() == null) {
                throw new IllegalStateException("no activity window to capture");
            }
            // Only this activity's decor view is drawn, so dialogs and other windows on top of it
            // are missing from the bitmap, unlike Instacapture, which also draws those dialog
            // windows.
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                throw new IllegalStateException("the window has no size yet");
            }
            for (int i = 0; i < visibility.length; i++) {
                if (ignoredViews[i] != null) {
                    ignoredViews[i].setVisibility(View.INVISIBLE);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            restore(ignoredViews, visibility);
            listener.onCaptureComplete(bitmap);
        } catch (RuntimeException | OutOfMemoryError e) {
            restore(ignoredViews, visibility);
            listener.onCaptureFailed(e);
        }
    }

    private static void restore(View[] views, int[] visibility) {
        for (int i = 0; i < visibility.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(visibility[i]);
            }
        }
    }
}
