/*
 * Installs the app's default uncaught exception handler over a recording stub and crashes a fresh
 * thread. It checks that the stub got that crash exactly once and that exactly one error entry
 * carrying the same throwable was logged under the Analytics tag.
 */
package com.zenvodor.commons.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomUncaughtExceptionHandlerTest {

    @Test
    public void crashOnAThreadReachesAnalyticsAndThePreviousHandlerOnce() throws InterruptedException {
        // The default handler is JVM-wide, so it is saved here and restored in finally for the
        // tests that run after this one.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // The handler adds from the crashing thread while the test thread reads after join, so a
        // concurrent list is used.
        List<Throwable> handed = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
        try {
            // Installed on two starts, it still reports and hands on once.
            for (int start = 0; start < 2; start++) {
                CustomUncaughtExceptionHandler.setUncaughtExceptionHandler(RuntimeEnvironment.getApplication());
            }
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            // The uncaught handler runs on the dying thread before that thread ends, so its work
            // is done once join returns.
            thread.join();
            assertEquals(List.of(crash), handed);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
            assertEquals(1, logs.size());
            assertEquals(Log.ERROR, logs.get(0).type);
            assertSame(crash, logs.get(0).throwable);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
