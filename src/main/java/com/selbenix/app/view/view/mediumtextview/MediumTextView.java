/*
 * Draws text a little heavier than the regular face. It does this by drawing each glyph both
 * filled and outlined with a thin stroke, set on the view's own text paint just before TextView
 * draws.
 */
package com.selbenix.app.view.view.mediumtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 中等粗细的文字: 介于常规和粗体之间(文字描一道细边)。
 */
public class MediumTextView extends AppCompatTextView {
    private static final float STROKE_WIDTH = 0.7f;

    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint() is the paint TextView draws its text with, so these settings must be applied
        // before super.onDraw() to take effect. They also remain on the paint afterwards.
        Paint paint = getPaint();
        paint.setStrokeWidth(STROKE_WIDTH);
        // FILL_AND_STROKE adds a 0.7 px outline around the filled glyph, which widens every stroke
        // by about that amount.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }
}
