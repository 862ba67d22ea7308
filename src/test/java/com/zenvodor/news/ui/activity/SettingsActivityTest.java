/*
 * Checks the settings screen end to end. Picking an alert interval stores it, the alert papers
 * screen lists each site that has alert-capable categories with ticks that match the defaults and
 * stored choices, and confirming clear cache empties the archive. Expected values are built from
 * the site list before the screen opens. One default-on category is stored as off, so the ticks
 * reflect both defaults and stored values.
 */
package com.zenvodor.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import com.extremeenjoy.news.R;
import com.zenvodor.news.AppRun;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.service.SiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void storesIntervalListsAlertPapersAndClearsCache() {
        // Alert key of the first alert-supported category that is on by default; it is stored as
        // false, so its box must show unticked.
        String off = null;
        List<String> papers = new ArrayList<>();
        Map<String, Boolean> ticks = new HashMap<>();
        for (NewsSite site : new SiteService().getSites()) {
            for (NewsCategory category : site.getNewsCategories()) {
                if (category.isAlertSupported()) {
                    String key = NewsMaster.getAlertKey(site, category);
                    // Only the first default-on category is switched off; the ones after it keep
                    // their default.
                    if (off == null && category.isAlertEnabledByDefault()) {
                        off = key;
                        Pref.get(null).edit().putBoolean(key, false).commit();
                    }
                    // The expected tick is the category's default except for the one key turned
                    // off: a default-on category other than off expects true, and a default-off
                    // one expects false.
                    ticks.put(key, category.isAlertEnabledByDefault() && !key.equals(off));
                    // Each paper is listed once, in site order, even when a site has several alert
                    // categories.
                    if (!papers.contains(site.getName())) {
                        papers.add(site.getName());
                    }
                }
            }
        }
        // Three stored items produce the cache count of 3 checked near the end.
        for (int i = 0; i < 3; i++) {
            RssItem item = new RssItem();
            item.setTitle("N" + i);
            new NewsArchiveDs().add(new SiteService().getSites().get(0).getNewsCategories().get(0), item);
        }
        Activity reception = AppRun.launch();
        reception.findViewById(R.id.settingsBtn).performClick();
        PreferenceActivity settings = (PreferenceActivity) AppRun.next(reception);

        click(settings, "alertInterval");
        AlertDialog intervals = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the interval list must store the value "1800000" as a string.
        shadowOf(intervals).clickOnItem(1);
        // The preference posts its dismiss to a dialog window Robolectric never attaches
        intervals.dismiss();
        // Running pending work with no delay lets the preference save before it is read.
        AppRun.idle(0);
        assertEquals("1800000", Pref.get(settings).getString("alertInterval", null));

        click(settings, "newsAlertPapers");
        // The papers screen is filled by background work, which must finish before its preferences
        // are read.
        AppRun.awaitTasks();
        PreferenceGroup screen = (PreferenceGroup) settings.findPreference("newsAlertPapers");
        List<String> shownPapers = new ArrayList<>();
        Map<String, Boolean> shownTicks = new HashMap<>();
        // The screen holds one group per paper, and each group holds one checkbox per alert
        // category, keyed by its alert key.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            PreferenceGroup paper = (PreferenceGroup) screen.getPreference(i);
            shownPapers.add(paper.getTitle().toString());
            for (int j = 0; j < paper.getPreferenceCount(); j++) {
                CheckBoxPreference box = (CheckBoxPreference) paper.getPreference(j);
                shownTicks.put(box.getKey(), box.isChecked());
            }
        }
        assertEquals(papers, shownPapers);
        assertEquals(ticks, shownTicks);

        // The cache preference's title reports the number of stored news items, here the three
        // added above.
        assertEquals("Number of news in Cache: 3", settings.findPreference("clearCache").getTitle());
        click(settings, "clearCache");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.ask_clear_cache), shadowOf(ask).getMessage());
        // The positive button confirms the clear; afterwards the archive holds no items.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals(0, new NewsArchiveDs().getCount());
    }

    /**
     * Clicks the list row whose item is the preference for key, as a user tap would; if no row
     * holds it, nothing is clicked.
     */
    private static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
