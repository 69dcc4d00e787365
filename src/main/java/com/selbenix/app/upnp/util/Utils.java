/*
 * Null checks plus conversion between millisecond counts and "hh:mm:ss" text; the two time methods
 * invert each other for whole seconds.
 */
package com.selbenix.app.upnp.util;

import java.util.Formatter;
import java.util.Locale;

public class Utils {
    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Sub-second remainder is dropped and hours do not wrap, e.g. 3725000 ms gives 3725 s, so
     * hours 1, minutes 62 % 60 = 2, seconds 5, and the result is "01:02:05".
     */
    public static String getStringTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }


    /**
     * Null or fewer than three colon-separated fields yields 0, fields past the third are ignored,
     * and a non-numeric field makes Integer.valueOf throw NumberFormatException.
     */
    public static int getIntTime(String time) {
        if (isNull(time)) return 0;
        String[] split = time.split(":");
        if (split.length < 3) {
            return 0;
        } else {
            // "01:02:05" gives (3600 + 120 + 5) * 1000 = 3725000 ms.
            return (Integer.valueOf(split[0]) * 3600 +
                    Integer.valueOf(split[1]) * 60 +
                    Integer.valueOf(split[2])) * 1000;
        }
    }
}
