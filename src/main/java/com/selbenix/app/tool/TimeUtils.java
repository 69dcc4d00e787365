/*
 * Formats dates in the device's default time zone with a new SimpleDateFormat on each call, so
 * callers on different threads never share a formatter.
 */
package com.selbenix.app.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public class TimeUtils {

    /**
     * 当前时间, 如 "2020-01-02 03:04:05"。
     */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒时间戳转日期, 如 "2020-01-02"。
     */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
