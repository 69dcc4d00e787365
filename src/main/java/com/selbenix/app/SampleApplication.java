/*
 * Real Application entry point: it hands TinkerApplication the flag value 15, the delegate class
 * MyApplication by name, the Tinker loader class and false, so Tinker builds the delegate and
 * drives its lifecycle.
 */
package com.selbenix.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(15,
                "com.selbenix.app.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
