package com.selbenix.app.cockroach;

import android.os.Looper;

/**
 * Crash guard. install() becomes the default uncaught exception handler. A crash on another thread
 * goes to onUncaughtExceptionHappened. A crash on the main thread puts it in safe mode: the main
 * looper runs again inside the handler, and each later exception it throws is caught there. An
 * exception thrown while an activity is being launched, resumed or drawn may leave a black window
 * and goes to onMayBeBlackScreen; any other one goes to onBandageExceptionHappened.
 */
public final class Cockroach {
    private static ExceptionHandler sExceptionHandler;
    private static Thread.UncaughtExceptionHandler sDefaultHandler;
    private static boolean sInstalled;
    private static boolean sSafeMode;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (sExceptionHandler == null) {
                    if (sDefaultHandler != null) {
                        sDefaultHandler.uncaughtException(t, e);
                    }
                    return;
                }
                if (t == Looper.getMainLooper().getThread()) {
                    dispatchMainThreadException(e);
                    safeMode();
                } else {
                    sExceptionHandler.onUncaughtExceptionHappened(t, e);
                }
            }
        });
    }

    private static void safeMode() {
        if (sSafeMode) {
            return;
        }
        sSafeMode = true;
        if (sExceptionHandler != null) {
            sExceptionHandler.onEnterSafeMode();
        }
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                if (sExceptionHandler == null) {
                    throw e;
                }
                dispatchMainThreadException(e);
            }
        }
    }

    private static void dispatchMainThreadException(Throwable e) {
        if (isLifecycleException(e)) {
            sExceptionHandler.onMayBeBlackScreen(e);
        } else {
            sExceptionHandler.onBandageExceptionHappened(e);
        }
    }

    /** True when the stack shows the framework launching, resuming or drawing an activity. */
    static boolean isLifecycleException(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            String cls = element.getClassName();
            String method = element.getMethodName();
            if ((cls.equals("android.app.ActivityThread") && (method.startsWith("handleLaunchActivity")
                    || method.startsWith("performLaunchActivity") || method.startsWith("handleResumeActivity")
                    || method.startsWith("handleStartActivity")))
                    || (cls.equals("android.view.Choreographer") && method.equals("doFrame"))) {
                return true;
            }
        }
        return false;
    }
}
