package com.cyvolio.downloadlib.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The ini file that turns file logging on: "logcat" (true/false) also prints every level to
 * logcat, "file" names the log file (default: xunlei_ds.log beside the ini file), "level" is the
 * lowest level written (DEBUG, INFO, WARN, ERROR; default DEBUG).
 */
public class LogConfig {

    private final String path;
    private boolean logcatEnabled;
    private String logFile;
    private LogLevel level = LogLevel.LOG_LEVEL_DEBUG;

    public LogConfig(String path) {
        this.path = path;
    }

    /**
     * Returns false when the file cannot be read.
     */
    public boolean load() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (Exception e) {
            return false;
        }
        logcatEnabled = Boolean.parseBoolean(properties.getProperty("logcat", "false").trim());
        logFile = properties.getProperty("file", new File(new File(path).getParentFile(), "xunlei_ds.log").getPath()).trim();
        try {
            level = LogLevel.valueOf("LOG_LEVEL_" + properties.getProperty("level", "DEBUG").trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            level = LogLevel.LOG_LEVEL_DEBUG;
        }
        return true;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public String getLogFile() {
        return logFile;
    }

    public LogLevel getLevel() {
        return level;
    }
}
