// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: one danmaku.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Fixed at the bottom. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Fixed at the top. */
    public static final int TYPE_FIX_TOP = 5;
    /** Scrolls from left to right. */
    public static final int TYPE_SCROLL_LR = 6;

    public final int type;
    public CharSequence text;
    public int userId;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    /** Set by the stuffer's measure. */
    public float paintWidth;
    public float paintHeight;
    /** The row the view gave it when first shown, -1 before. */
    public int line = -1;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** When it appears, on the danmaku clock. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
