package com.cyvolio.downloadlib.logger;

import com.cyvolio.downloadlib.log.LogLevel;

/**
 * The log level FileLogConfig hands out; reset puts it back to the default.
 */
public class Ed2kTask {

    private LogLevel level = LogLevel.LOG_LEVEL_INFO;

    public void reset() {
        level = LogLevel.LOG_LEVEL_INFO;
    }
}
