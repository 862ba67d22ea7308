package com.zenvodor.news.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvodor.commons.GlobalApp;

/**
 * The app's default shared preferences. A null context means the application's.
 */
public class Pref {

    public static SharedPreferences get(Context context) {
        // A null context works only after GlobalApp.onCreate has set the app context.
        return PreferenceManager.getDefaultSharedPreferences(
                context == null ? GlobalApp.getAppContext() : context);
    }

    public static boolean contains(Context context, String key) {
        return get(context).contains(key);
    }

    /**
     * The alert checkbox stored under the key; false when the user never chose.
     */
    public static boolean isAlertNewsFor(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static void removeStartWith(Context context, String prefix) {
        SharedPreferences preferences = get(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The keys come from getAll, and all matching keys are removed through one editor.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // apply writes once for all removals; the write to disk happens later, off the caller's
        // thread.
        editor.apply();
    }
}
