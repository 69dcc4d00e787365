/*
 * Static logging front end: initialize() looks for a config file on external storage and, if it
 * loads, builds a LogWriter that every later call also writes to. Each level method funnels into
 * log(), which decides whether to print to logcat, write to the file, or both, and formats the
 * message once for both. Until initialize() succeeds, only error-level messages reach logcat and
 * nothing is written to a file.
 */
package com.cyvolio.downloadlib.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class XLog {

    /**
     * Stays null when the config file is absent, so initialize() tries again on the next call.
     */
    private static LogConfig config;
    /**
     * Non-null only after the config loaded; this is what enables file output.
     */
    private static LogWriter writer;

    /**
     * 已弃用，不需要设置tag
     *
     * @see #initialize()
     */
    @Deprecated
    public static boolean initialize(String tag) {
        return initialize();
    }

    /**
     * Always returns true; when load() fails the field is still set, so later calls do not retry.
     */
    public static synchronized boolean initialize() {
        if (config == null) {
            // File logging is only enabled when the config file exists on external storage
            File config = new File(Environment.getExternalStorageDirectory().getPath(), "xunlei_ds_log.ini");
            if (config.exists() && (XLog.config = new LogConfig(config.getPath())).load()) {
                writer = new LogWriter(XLog.config);
            }
        }
        return true;
    }

    public static void info(String TAG, String msg) {
        log(LogLevel.LOG_LEVEL_INFO, TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        log(LogLevel.LOG_LEVEL_DEBUG, TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        log(LogLevel.LOG_LEVEL_WARN, TAG, msg);
    }

    public static void error(String TAG, String msg) {
        log(LogLevel.LOG_LEVEL_ERROR, TAG, msg);
    }

    public static void warn(String TAG, String msg, Throwable e) {
        log(LogLevel.LOG_LEVEL_WARN, TAG, msg + ": " + e);
    }

    public static void logDebug(String TAG, String msg) {
        debug(TAG, msg);
    }

    public static void warnException(String TAG, String msg, Throwable e) {
        log(LogLevel.LOG_LEVEL_WARN, TAG, msg + ": " + e);
    }

    /**
     * Ignores the level and reports true only once a file writer exists.
     */
    public static boolean isLoggable(LogLevel level) {
        return writer != null;
    }

    static void log(LogLevel level, String tag, String message) {
        // Errors always go to logcat; other levels only when the config enables it
        Integer logLevel = null;
        // logLevel is used only as a flag that logcat output is wanted.
        if (LogLevel.LOG_LEVEL_ERROR == level || (config != null && config.isLogcatEnabled())) {
            logLevel = 1;
        }
        // Skips the costly stack walk when neither output will use the message.
        if (logLevel != null || writer != null) {
            String formatted = formatMessage(level, tag, message);
            if (logLevel != null) {
                Log.println(level.getValue(), tag, formatted);
            }
            if (writer != null) {
                writer.write(level, tag, formatted);
            }
        }
    }

    public static void logThrowable(Throwable th) {
        if (writer != null) {
            writer.writeThrowable(th);
        }
    }

    private static String formatMessage(LogLevel level, String tag, String message) {
        StringBuilder builder;
        StackTraceElement stackTraceElement;
        String str = "\t";
        builder = new StringBuilder(message + str);
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Index 5 picks a frame by fixed call depth, so wrappers change which caller is shown;
            // logDebug goes through debug and adds one frame compared with calling debug directly.
            if (stackTrace.length > 5) {
                stackTraceElement = stackTrace[5];
                builder.append("[" + stackTraceElement.getFileName() + ":");
                builder.append(stackTraceElement.getLineNumber() + "]");
            } else {
                builder.append("[stack=" + stackTrace.length + "]");
            }
        } catch (Exception e) {
        }
        return builder.toString();
    }
}
