/*
 * Holds build-identity constants as compile-time finals. Of these, MyApplication reads only
 * BUGLY_APP_ID, which it passes to Bugly.init.
 */
package com.selbenix.app;

/**
 * Application-level constants describing the build identity.
 */
public final class AppBuildInfo {
    public static final boolean IS_DEBUG = false;
    public static final String APPLICATION_ID = "com.meijuxiapro.app";
    public static final String VERSION_NAME = "1.0.1";
    public static final int VERSION_CODE = 66;
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "meijuxiapro";
    /**
     * Passed as the app id argument of Bugly.init in MyApplication.initBugly.
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String SIGNATURE_HASH = "4ab00da36f4a5027b4bd97294b32206f";
    public static final String BUILD_NUMBER = "15978";
}
