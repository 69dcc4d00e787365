// Stand-in for the native download engine's play task (com.cyvolio.downloadlib), which is not
// served: it takes a link but, with no engine to stream it, never starts and gives no play URL.
package com.cyvolio.downloadlib.logger;

public class u9a89u7fb4u7287u6bf3u8831u63b1_2 {

    /** Sets the link (ed2k, torrent file path) to play. */
    public void 垚垚姦鱻猋麤(String url) {
    }

    /** Starts the task; false: the stand-in cannot stream. */
    public boolean 麤骉羴犇毳蠱() {
        return false;
    }

    public void 垚姦鱻垚姦鱻() {
    }

    public void 骉羴犇毳蠱掱() {
    }

    /** The local play URL of a running task; none here. */
    public String 羴犇毳蠱掱赑() {
        return null;
    }

    /** Stops the task. */
    public void 掱赑鱻猋麤骉() {
    }
}
