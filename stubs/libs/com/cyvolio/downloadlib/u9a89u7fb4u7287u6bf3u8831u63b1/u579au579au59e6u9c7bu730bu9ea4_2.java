// Stand-in for the native download engine's entry point (com.cyvolio.downloadlib), which is not
// served: it takes the application context and, on start, asks the registered provider for the
// cache directory (which the provider makes).
package com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1;

import android.content.Context;

public class u579au579au59e6u9c7bu730bu9ea4_2 {

    private static final u579au579au59e6u9c7bu730bu9ea4_2 instance = new u579au579au59e6u9c7bu730bu9ea4_2();
    private Context context;

    public static u579au579au59e6u9c7bu730bu9ea4_2 垚垚姦鱻猋麤() {
        return instance;
    }

    public void 垚垚姦鱻猋麤(Context context) {
        this.context = context;
    }

    public void 赑姦鱻猋麤骉() {
        if (u9a89u7fb4u7287u6bf3u8831u63b1_2.provider != null) {
            u9a89u7fb4u7287u6bf3u8831u63b1_2.provider.垚垚姦鱻猋麤();
        }
    }
}
