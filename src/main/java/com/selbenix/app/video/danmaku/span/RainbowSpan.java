package com.selbenix.app.video.danmaku.span;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Colours the text it covers with a left-to-right gradient through the given colours (the
 * splash_bg colours for a logged-in sender's danmaku).
 */
public class RainbowSpan extends CharacterStyle implements UpdateAppearance {
    private final int[] colors;

    public RainbowSpan(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setStyle(TextPaint.Style.FILL);
        // The gradient spans the width of the whole text at the paint's size.
        float width = paint.getTextSize() * colors.length;
        paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR));
    }
}
