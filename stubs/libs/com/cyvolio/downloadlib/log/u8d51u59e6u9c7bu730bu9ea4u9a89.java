// Stand-in for the native download engine's log call (com.cyvolio.downloadlib), which is not
// served: it prints to logcat.
package com.cyvolio.downloadlib.log;

import android.util.Log;

public class u8d51u59e6u9c7bu730bu9ea4u9a89 {

    public static void 骉羴犇毳蠱掱(String tag, String msg) {
        Log.d(tag, msg);
    }
}
