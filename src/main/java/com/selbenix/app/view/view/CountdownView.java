/*
 * A text button that runs its own one-minute countdown. A click disables the view and starts a
 * CountDownTimer whose ticks rewrite the label. The timer's finish, an outside resetState() and
 * detaching from the window all stop the timer, and the first two also restore the idle text and
 * the enabled state.
 */
package com.selbenix.app.view.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取验证码按钮: 点击后自己开始 60 秒倒计时(期间不可点), 结束或 resetState() 后恢复。
 */
public class CountdownView extends AppCompatTextView {
    private static final String IDLE_TEXT = "获取验证码";
    private static final long TOTAL_MILLIS = 60_000L;
    private CountDownTimer timer;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(IDLE_TEXT);
    }

    @Override
    public boolean performClick() {
        // The countdown starts before super.performClick() runs the click listener, so the
        // listener already sees the view disabled.
        startCountdown();
        return super.performClick();
    }

    private void startCountdown() {
        // Cancelling any earlier timer keeps two timers from writing the label at once if a click
        // comes in while one is still running.
        cancelTimer();
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up to whole seconds. With 60000 ms left the label reads 60,
                // with 59001 ms it still reads 60, and with 58999 ms it reads 59. This way it
                // never shows 0 before onFinish.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                resetState();
            }
        }.start();
    }

    /**
     * 停止倒计时, 恢复为可点的"获取验证码"。
     */
    public void resetState() {
        cancelTimer();
        setEnabled(true);
        setText(IDLE_TEXT);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the pending ticks from updating a view that has left the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
