package com.cyvolio.downloadlib.log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to the file named by the config, skipping levels below the configured one.
 */
public class LogWriter {

    private final LogConfig config;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogWriter(LogConfig config) {
        this.config = config;
    }

    public synchronized void write(LogLevel level, String tag, String message) {
        if (level.getValue() < config.getLevel().getValue()) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(config.getLogFile(), true))) {
            out.println(format.format(new Date()) + " " + level.name().substring(10) + "/" + tag + ": " + message);
        } catch (Exception e) {
            // A log that cannot be written is dropped.
        }
    }

    public synchronized void writeThrowable(Throwable th) {
        try (PrintWriter out = new PrintWriter(new FileWriter(config.getLogFile(), true))) {
            out.println(format.format(new Date()) + " " + th);
            th.printStackTrace(out);
        } catch (Exception e) {
            // A log that cannot be written is dropped.
        }
    }
}
