/*
 * Checks that once Cockroach is installed, an exception thrown on a background thread reaches the
 * installed ExceptionHandler's uncaught callback with the same Throwable object, and that the test
 * thread keeps running afterwards.
 */
package com.selbenix.app.cockroach;

import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CockroachTest {

    @Test
    public void crashOnAWorkerThreadGoesToTheHandlerAndTheProcessLives() throws Exception {
        final AtomicReference<Throwable> caught = new AtomicReference<>();
        // Only the uncaught-exception callback records anything. The other three are empty because
        // this path must not need them.
        Cockroach.install(new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                caught.set(throwable);
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
            }

            @Override
            protected void onEnterSafeMode() {
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
            }
        });
        final RuntimeException boom = new RuntimeException("boom");
        // The thread has no handler of its own, so its exception goes to whatever default handler
        // Cockroach installed.
        Thread worker = new Thread(() -> {
            throw boom;
        });
        worker.start();
        // The uncaught handler runs on the dying thread before it ends, so after join() the
        // AtomicReference is already set.
        worker.join();
        // assertSame checks identity, which proves the exact thrown object came through and was
        // not wrapped or replaced.
        assertSame(boom, caught.get());
    }
}
