/*
 * Lazily created singleton that holds an application Context and an Ed2kTask instance, with
 * resetLevel delegating to that object's reset().
 */
package com.cyvolio.downloadlib.logger;

import android.content.Context;

import com.cyvolio.downloadlib.Ed2kParser;

public class FileLogConfig {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static FileLogConfig instance;
    private Context context;
    private Ed2kTask logLevel;

    private FileLogConfig() {
        this.logLevel = new Ed2kTask();
    }

    public static FileLogConfig getInstance() {
        if (instance == null) {
            synchronized (FileLogConfig.class) {
                if (instance == null) {
                    instance = new FileLogConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Ed2kParser.init runs only on the first call; later calls just replace the stored
        // context.
        if (this.context == null) {
            Ed2kParser.init(context);
        }
        this.context = context;
    }

    public Ed2kTask getLogLevel() {
        return logLevel;
    }

    public void resetLevel() {
        this.logLevel.reset();
    }
}
