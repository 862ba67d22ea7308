package com.zenvodor.commons.ui.helper;

import android.app.Activity;

public class ActivityHelper {

    /**
     * Null when the intent has no string extra under the key.
     */
    public static String getArg(Activity activity, String key) {
        return getArg(activity, key, null);
    }

    /**
     * The string extra of the activity's intent, or the default when it has none.
     */
    public static String getArg(Activity activity, String key, String defaultValue) {
        String value = activity.getIntent().getStringExtra(key);
        return value == null ? defaultValue : value;
    }
}
