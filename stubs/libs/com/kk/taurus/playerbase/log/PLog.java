// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: its log switch, written from the app's calls.
package com.kk.taurus.playerbase.log;

import android.util.Log;

public class PLog {

    public static boolean LOG_OPEN = false;

    public static void d(String tag, String message) {
        if (LOG_OPEN) {
            Log.d(tag, message);
        }
    }
}
