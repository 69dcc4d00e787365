/*
 * Checks CountdownView's cycle on Robolectric's clock: a click reaches the listener, disables the
 * view and starts a countdown, resetState brings back the enabled 获取验证码 label at once, and a
 * countdown left to run ends in that same state.
 */
package com.selbenix.app.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountdownViewTest {

    @Test
    public void aClickStartsTheCountdownUntilResetOrTheEnd() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count clicks, since captured locals must be
        // effectively final.
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);

        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, clicks[0]);
        assertFalse(view.isEnabled());
        assertTrue(view.getText().toString(), view.getText().toString().startsWith("50秒"));

        // The send failed: the caller resets it at once.
        view.resetState();
        assertTrue(view.isEnabled());
        assertEquals("获取验证码", view.getText().toString());

        view.performClick();
        // 61 s runs past the whole countdown, so the view must restore itself without any
        // resetState call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view.isEnabled());
        assertEquals("获取验证码", view.getText().toString());
    }
}
