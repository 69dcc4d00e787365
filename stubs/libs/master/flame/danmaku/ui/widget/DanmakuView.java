// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a plain renderer that keeps
// the danmakus it is given, runs their clock and draws those due on it.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The clock runs from start(long) while not paused; each frame it tells the callback and draws
 * the danmakus whose time has come: scrolling ones for SHOW_DURATION / scrollSpeedFactor, fixed
 * ones for SHOW_DURATION. addDanmaku may be called from any thread.
 */
public class DanmakuView extends View {

    /**
     * Frames come every 50 ms on the main thread and onDraw paints there too, whereas the
     * library's DanmakuView drives and draws its frames on a handler thread of its own.
     */
    private static final long FRAME = 50;
    private static final long SHOW_DURATION = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Danmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean paused = true;
    private boolean shown = true;
    private long baseTime;
    private long baseUptime;

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawing always goes straight to the canvas here. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        IDanmakus parsed = parser.getDanmakus(displayer);
        if (parsed != null) {
            for (BaseDanmaku danmaku : parsed.getItems()) {
                danmakus.addItem(danmaku);
            }
        }
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The danmaku clock in ms. */
    public long getCurrentTime() {
        return paused ? baseTime : baseTime + SystemClock.uptimeMillis() - baseUptime;
    }

    public void start(long position) {
        baseTime = position;
        baseUptime = SystemClock.uptimeMillis();
        paused = false;
        scheduleFrame();
    }

    public void pause() {
        if (!paused) {
            baseTime = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (prepared && paused) {
            start(baseTime);
        }
    }

    public void toggle() {
        if (paused) {
            resume();
        } else {
            pause();
        }
    }

    public void seekTo(Long position) {
        boolean wasPaused = paused;
        baseTime = position;
        baseUptime = SystemClock.uptimeMillis();
        for (BaseDanmaku danmaku : danmakus.getItems()) {
            danmaku.line = -1;
        }
        paused = wasPaused;
        invalidate();
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    /**
     * Repeats of the same text are all kept and drawn, since duplicateMergingEnabled is never read
     * in this stub; the library merges such duplicates when that setting is on.
     */
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.addItem(danmaku);
        postInvalidate();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        // The flag is ignored here, so danmakus already on screen vanish at once as well, whereas
        // the library lets them finish when it is false.
        for (BaseDanmaku danmaku : danmakus.getItems()) {
            release(danmaku);
        }
        danmakus.clear();
        postInvalidate();
    }

    /** The danmakus it holds, in time order. */
    public List<BaseDanmaku> getDanmakus() {
        return danmakus.getItems();
    }

    public void release() {
        handler.removeCallbacks(frame);
        removeAllDanmakus(true);
        prepared = false;
        paused = true;
    }

    private void release(BaseDanmaku danmaku) {
        if (context != null && context.cacheStuffer != null && context.cacheStuffer.getProxy() != null) {
            context.cacheStuffer.getProxy().releaseResource(danmaku);
        }
    }

    private void scheduleFrame() {
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!prepared || paused) {
                return;
            }
            timer.update(getCurrentTime());
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            handler.postDelayed(this, FRAME);
        }
    };

    private long showDuration(BaseDanmaku danmaku) {
        boolean scrolling = danmaku.type == BaseDanmaku.TYPE_SCROLL_RL || danmaku.type == BaseDanmaku.TYPE_SCROLL_LR;
        return scrolling ? (long) (SHOW_DURATION / Math.max(context.scrollSpeedFactor, 0.1f)) : SHOW_DURATION;
    }

    /** The danmakus on screen at the clock's time. */
    public List<BaseDanmaku> getVisibleDanmakus() {
        List<BaseDanmaku> visible = new ArrayList<>();
        if (context == null) {
            return visible;
        }
        long now = getCurrentTime();
        for (BaseDanmaku danmaku : danmakus.getItems()) {
            if (danmaku.getTime() <= now && now < danmaku.getTime() + showDuration(danmaku)) {
                visible.add(danmaku);
            }
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || context == null) {
            return;
        }
        long now = getCurrentTime();
        List<BaseDanmaku> visible = getVisibleDanmakus();
        for (BaseDanmaku danmaku : visible) {
            if (danmaku.line < 0) {
                if (context.cacheStuffer.getProxy() != null) {
                    context.cacheStuffer.getProxy().prepareDrawing(danmaku, false);
                }
                danmaku.textSize = danmaku.textSize * context.scaleTextSize;
                context.cacheStuffer.measure(danmaku, paint);
                danmaku.line = freeLine(danmaku, visible);
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
            }
            float progress = (now - danmaku.getTime()) / (float) showDuration(danmaku);
            float left;
            switch (danmaku.type) {
                case BaseDanmaku.TYPE_SCROLL_RL:
                    left = getWidth() - progress * (getWidth() + danmaku.paintWidth);
                    break;
                case BaseDanmaku.TYPE_SCROLL_LR:
                    left = progress * (getWidth() + danmaku.paintWidth) - danmaku.paintWidth;
                    break;
                default:
                    left = (getWidth() - danmaku.paintWidth) / 2;
            }
            float top = danmaku.type == BaseDanmaku.TYPE_FIX_BOTTOM
                    ? getHeight() - (danmaku.line + 1) * danmaku.paintHeight
                    : danmaku.line * danmaku.paintHeight;
            context.cacheStuffer.drawDanmaku(danmaku, canvas, left, top, paint);
        }
        if (callback != null) {
            callback.drawingFinished();
        }
    }

    /** The first row of its type not taken by another danmaku on screen, up to the type's maximum. */
    private int freeLine(BaseDanmaku danmaku, List<BaseDanmaku> visible) {
        // overlappingEnabled is never read, so rows are chosen the same way whatever
        // preventOverlapping was given, unlike the library, which applies that setting per type.
        Integer max = context.maximumLines.get(danmaku.type);
        int lines = max == null ? Integer.MAX_VALUE : max;
        for (int line = 0; line < lines; line++) {
            boolean taken = false;
            for (BaseDanmaku other : visible) {
                if (other != danmaku && other.type == danmaku.type && other.line == line) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return line;
            }
        }
        return (int) (danmaku.getTime() / FRAME % Math.max(lines, 1));
    }
}
