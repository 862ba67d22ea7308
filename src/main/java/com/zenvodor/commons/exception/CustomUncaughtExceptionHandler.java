package com.zenvodor.commons.exception;

import android.content.Context;

import com.zenvodor.commons.analytics.Analytics;

/**
 * Reports a crash, then hands it on to the handler that was there before.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    private CustomUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the handler once; later calls leave it as it is.
     */
    public static void setUncaughtExceptionHandler(Context context) {
        // The context is not used. The handler is set for the whole process, not for one thread.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second call would wrap the handler in another one, and each crash
        // would be reported twice.
        if (!(current instanceof CustomUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Analytics.sendException("Crash in thread " + thread.getName(), throwable, true);
        // Without a previous handler the crash is only logged; with one, that handler decides what
        // follows.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
