// Stand-in for the native download engine's play helper (com.cyvolio.downloadlib), which is not
// served: it holds the one play task the player uses.
package com.cyvolio.downloadlib.logger;

public class u579au579au59e6u9c7bu730bu9ea4_2 {

    private static final u579au579au59e6u9c7bu730bu9ea4_2 instance = new u579au579au59e6u9c7bu730bu9ea4_2();
    private final u9a89u7fb4u7287u6bf3u8831u63b1_2 task = new u9a89u7fb4u7287u6bf3u8831u63b1_2();

    public static u579au579au59e6u9c7bu730bu9ea4_2 垚垚姦鱻猋麤() {
        return instance;
    }

    public u9a89u7fb4u7287u6bf3u8831u63b1_2 骉羴犇毳蠱掱() {
        return task;
    }
}
