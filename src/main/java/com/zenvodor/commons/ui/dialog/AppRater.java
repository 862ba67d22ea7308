package com.zenvodor.commons.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvodor.commons.util.DialogUtil;

/**
 * Asks for a rating from the fifth start on, until the user has rated or declined.
 */
public class AppRater {

    private static final String PREF_NAME = "app_rater";
    private static final String KEY_START_COUNT = "start_count";
    private static final String KEY_DONE = "done";
    private static final int STARTS_UNTIL_PROMPT = 5;

    public static void showOnStart(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Once done, the count is neither read nor raised again.
        if (preferences.getBoolean(KEY_DONE, false)) {
            return;
        }
        // The count is raised before the check, so the fifth start is the first to prompt. For
        // example, a stored 4 becomes 5 and the dialog shows. Every later start prompts again,
        // until done is set.
        int startCount = preferences.getInt(KEY_START_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_START_COUNT, startCount).apply();
        if (startCount >= STARTS_UNTIL_PROMPT) {
            DialogUtil.showAppRater(context);
        }
    }

    /**
     * Called when the user has rated or declined, so the dialog is not shown on start again.
     */
    public static void setDone(Context context) {
        getPreferences(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
