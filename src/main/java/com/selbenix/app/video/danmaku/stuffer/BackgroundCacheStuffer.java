package com.selbenix.app.video.danmaku.stuffer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

/**
 * Draws danmakus with their spans, and a rounded translucent background behind the ones the user
 * sent (DanmakuCover gives those priority 1, fetched ones 0).
 */
public class BackgroundCacheStuffer extends SpannedCacheStuffer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public BackgroundCacheStuffer(Context context) {
        radius = 10 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.argb(0x66, 0, 0, 0));
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        if (danmaku.priority > 0) {
            canvas.drawRoundRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight),
                    radius, radius, paint);
        }
    }
}
