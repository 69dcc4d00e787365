package com.selbenix.app.tool;

/**
 * Told by MyApplication when the app goes to the foreground (its first activity starts) or to the
 * background (its last started activity stops).
 */
public interface AppForegroundListener {
    void onAppForegroundStateChange(boolean isForeground);
}
