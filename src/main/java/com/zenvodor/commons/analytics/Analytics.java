package com.zenvodor.commons.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Events and exceptions of the app. There is no analytics service here: both go to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * The context is not used; the three parts are logged at info level, joined by " / ".
     */
    public static void sendEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void sendException(String description, Throwable throwable, boolean fatal) {
        // Only the message gets the fatal mark; the log level is error either way.
        Log.e(TAG, (fatal ? "Fatal: " : "") + description, throwable);
    }
}
