/*
 * Shows the app's preference screens from the XML resource and fills parts of them in code. The
 * alert-interval list gets its stored values from a constant array. The news-alert screen is
 * filled lazily on its first tap. A background task builds one sub-screen per site, with a
 * checkbox for each category that supports alerts. The checkbox key comes from
 * NewsMaster.getAlertKey. Finished screens are added on the main thread, and sites with no such
 * category are left out. The cache item shows how many archived news items there are and deletes
 * them all once the user confirms.
 */
package com.zenvodor.news.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.extremeenjoy.news.R;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.service.SiteService;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends PreferenceActivity {

    /**
     * These values are stored when the user picks an interval. They pair by index with the entries
     * the list shows, so their count and order must match those entries.
     */
    private static final String[] alertIntervalValues = {"900000", "1800000", "3600000", "7200000"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        ListPreference alertIntervalPref = (ListPreference) findPreference("alertInterval");
        alertIntervalPref.setEntryValues(alertIntervalValues);

        final PreferenceScreen newsAlertPapers = (PreferenceScreen) findPreference("newsAlertPapers");
        newsAlertPapers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // Belongs to this listener instance and stops a second build from being started while
            // the first task is still running.
            private boolean isBuildStarted;

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Stays false unless this tap starts the build.
                boolean isHandled = false;
                // Build the per-paper alert screens only once, also when tapped again before they
                // are added.
                if (!isBuildStarted && newsAlertPapers.getPreferenceCount() <= 1) {
                    isBuildStarted = true;
                    new AsyncTask<Void, Void, List<PreferenceScreen>>() {
                        @Override
                        protected List<PreferenceScreen> doInBackground(Void... params) {
                            List<PreferenceScreen> papers = new ArrayList<>();
                            // Runs off the main thread. Preferences are only created here and are
                            // not yet attached to any screen.
                            for (NewsSite newsSite : new SiteService().getSites()) {
                                PreferenceScreen paper = SettingsActivity.this.getPreferenceManager().createPreferenceScreen(SettingsActivity.this);
                                String name = newsSite.getName();
                                String nameEng = newsSite.getNameEng();
                                paper.setTitle(name);
                                // The English name appears as a summary only when it differs from
                                // the shown name; the same rule holds for categories below.
                                if (!name.equals(nameEng)) {
                                    paper.setSummary(nameEng);
                                }
                                boolean isAtLeastOneCheckboxAdded = false;
                                // Only categories with alert support get a checkbox, and each is
                                // keyed per site and category pair.
                                for (NewsCategory newsCategory : newsSite.getNewsCategories()) {
                                    if (newsCategory.isAlertSupported()) {
                                        String key = NewsMaster.getAlertKey(newsSite, newsCategory);
                                        CheckBoxPreference categoryCheckBox = new CheckBoxPreference(SettingsActivity.this);
                                        categoryCheckBox.setKey(key);
                                        name = newsCategory.getName();
                                        nameEng = newsCategory.getNameEng();
                                        categoryCheckBox.setTitle(name);
                                        if (!name.equals(nameEng)) {
                                            categoryCheckBox.setSummary(nameEng);
                                        }
                                        // A category enabled by default starts checked only while
                                        // nothing is stored under its key, so a choice the user
                                        // saved earlier is not overridden.
                                        if (newsCategory.isAlertEnabledByDefault() && !Pref.contains(SettingsActivity.this, key)) {
                                            categoryCheckBox.setChecked(true);
                                        }
                                        paper.addPreference(categoryCheckBox);
                                        isAtLeastOneCheckboxAdded = true;
                                    }
                                }
                                // A site with no alert-capable category would be an empty screen,
                                // so it is skipped.
                                if (isAtLeastOneCheckboxAdded) {
                                    papers.add(paper);
                                }
                            }
                            return papers;
                        }

                        @Override
                        protected void onPostExecute(List<PreferenceScreen> papers) {
                            // The shown list is changed on the main thread only.
                            for (PreferenceScreen paper : papers) {
                                newsAlertPapers.addPreference(paper);
                            }
                        }
                    }.execute();

                    isHandled = true;
                }
                return isHandled;
            }
        });

        PreferenceScreen clearCache = (PreferenceScreen) findPreference("clearCache");
        // The count is read on the main thread, and the title is set here once, when the activity
        // is created.
        clearCache.setTitle("Number of news in Cache: " + new NewsArchiveDs().getCount());
        clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setMessage(R.string.ask_clear_cache)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Runs only on OK and removes every archived news item; Cancel
                                // just closes the dialog.
                                new NewsArchiveDs().deleteAll();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // Returns false, so the click is reported as not consumed by this listener.
                return false;
            }
        });
    }
}
