// Stand-in for the native download engine's cache-directory setting (com.cyvolio.downloadlib),
// which is not served: it keeps the provider the app registers.
package com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1;

import java.io.File;

public class u9a89u7fb4u7287u6bf3u8831u63b1_2 {

    static u579au579au59e6u9c7bu730bu9ea4_2 provider;

    public static void 垚垚姦鱻猋麤(u579au579au59e6u9c7bu730bu9ea4_2 cacheDirProvider) {
        provider = cacheDirProvider;
    }

    /** Supplies the engine's cache directory. */
    public abstract static class u579au579au59e6u9c7bu730bu9ea4_2 {
        public abstract File 垚垚姦鱻猋麤();
    }
}
