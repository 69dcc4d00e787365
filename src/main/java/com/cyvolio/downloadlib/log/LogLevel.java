package com.cyvolio.downloadlib.log;

import android.util.Log;

/**
 * Log levels; each value is the android.util.Log priority it is printed with.
 */
public enum LogLevel {
    LOG_LEVEL_DEBUG(Log.DEBUG),
    LOG_LEVEL_INFO(Log.INFO),
    LOG_LEVEL_WARN(Log.WARN),
    LOG_LEVEL_ERROR(Log.ERROR);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
