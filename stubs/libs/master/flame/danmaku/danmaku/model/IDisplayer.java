// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the screen danmakus are drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_DEFAULT = -1;

    float getDensity();
}
