package com.selbenix.app.cockroach;

/**
 * What Cockroach tells about the crashes it catches.
 */
public abstract class ExceptionHandler {

    /** An exception no code caught, on a thread other than the main thread. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception on the main thread that Cockroach caught and the app keeps running after. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** The main thread crashed once; from now on its messages run under Cockroach's guard. */
    protected abstract void onEnterSafeMode();

    /** An exception on the main thread while an activity was being created, started or drawn. */
    protected abstract void onMayBeBlackScreen(Throwable e);
}
