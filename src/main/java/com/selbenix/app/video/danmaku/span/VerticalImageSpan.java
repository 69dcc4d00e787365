/*
 * Lays out an image span so its drawable is centred on the font's vertical centre. getSize widens
 * the line metrics just enough to fit the drawable, and draw centres it between the line's top and
 * bottom.
 */
package com.selbenix.app.video.danmaku.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line instead of sitting on its baseline, for the sender's
 * avatar in front of a danmaku.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            // Example: ascent -30 and descent 10 give a centre of -10; a 60 px drawable then
            // widens the line to ascent -40 and descent 20.
            int center = fontFm.ascent + fontHeight / 2;
            fm.ascent = Math.min(fontFm.ascent, center - height / 2);
            fm.descent = Math.max(fontFm.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The advance is the right edge of the bounds, so any left inset in the bounds also adds
        // width.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable in the space from top to bottom given for the line.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
