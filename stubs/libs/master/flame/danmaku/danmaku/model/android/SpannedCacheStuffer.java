// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: draws a danmaku's text with its spans.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** The text (spans included) is laid out on one line; drawBackground runs under it. */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint) {
        StaticLayout layout = layout(danmaku, paint);
        danmaku.paintWidth = layout.getWidth() + danmaku.padding * 2;
        danmaku.paintHeight = layout.getHeight() + danmaku.padding * 2;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        StaticLayout layout = layout(danmaku, paint);
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout.draw(canvas);
        canvas.restore();
    }

    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    private StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        paint.setTextSize(danmaku.textSize);
        paint.setColor(danmaku.textColor);
        paint.setShadowLayer(1f, 0, 0, danmaku.textShadowColor);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).build();
    }
}
