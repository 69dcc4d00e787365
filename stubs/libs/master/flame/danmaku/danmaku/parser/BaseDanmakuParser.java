// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: supplies a view's first danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {

    private IDisplayer mDisplayer;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus(IDisplayer displayer) {
        mDisplayer = displayer;
        return parse();
    }

    /** The screen of the view it was prepared for. */
    public IDisplayer getDisplayer() {
        return mDisplayer;
    }
}
