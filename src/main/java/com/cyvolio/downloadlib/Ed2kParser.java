package com.cyvolio.downloadlib;

import android.content.Context;

/**
 * Holds the application context the ed2k side of the library works with; FileLogConfig
 * initialises it once.
 */
public class Ed2kParser {

    private static Context context;

    public static void init(Context context) {
        Ed2kParser.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
