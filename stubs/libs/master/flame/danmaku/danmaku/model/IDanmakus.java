// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a set of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    void addItem(BaseDanmaku danmaku);

    /** A copy, in time order. */
    List<BaseDanmaku> getItems();

    void clear();

    int size();
}
