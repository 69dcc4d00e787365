// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: library start, written from the app's calls.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {

    private static Context appContext;

    /** Keeps the application context; the decoder plans must be added before. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
