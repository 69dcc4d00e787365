// Stand-in for XToast (com.hjq.xtoast, not served here): a drag that, on release, springs the floating
// window to the nearer side edge of the screen.
package com.hjq.xtoast.draggable;

import android.animation.ValueAnimator;
import android.view.WindowManager;

public class SpringDraggable extends BaseDraggable {

    @Override
    protected void onDragEnd() {
        WindowManager.LayoutParams params = getXToast().getWindowParams();
        int screenWidth = getXToast().getContext().getResources().getDisplayMetrics().widthPixels;
        int viewWidth = getXToast().getView().getWidth();
        int target = params.x + viewWidth / 2 < screenWidth / 2 ? 0 : Math.max(0, screenWidth - viewWidth);
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target).setDuration(300);
        animator.addUpdateListener(a -> {
            params.x = (int) a.getAnimatedValue();
            getXToast().update();
        });
        animator.start();
    }
}
