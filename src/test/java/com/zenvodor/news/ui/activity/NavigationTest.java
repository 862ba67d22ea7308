/*
 * Robolectric tests that drive the app's screens through clicks, back presses and menu picks, and
 * check where each one leads. They cover the reception screen on first start and on coming back,
 * the home screen's bottom bar, drawer, options menu and back handling, the web tabs and the ad
 * screen. Most checks turn an action into a string with outcome(), which drains the main looper,
 * reads the last started intent or the showing dialog and then clears it. That string is compared
 * with the list built by actions() or with homeIntent. The default uncaught-exception handler is
 * captured per test instance and put back after each test, because startup replaces it.
 */
package com.zenvodor.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.zenvodor.commons.exception.CustomUncaughtExceptionHandler;
import com.zenvodor.news.AppRun;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.SiteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * RuntimeEnvironment gives the application Robolectric set up for the current test; it is read
     * once per test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before any test changes it, so restoreHandler can put it back after the startup
     * test clears it and the app installs its own.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // Without this, the handler installed during startup would stay as the JVM default for
        // later tests in the same run.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void startRunsStartupAndComingBackShowsTheExitButtons() {
        // Cleared first, so the instanceof check below proves the reception screen installed the
        // handler itself rather than one being left from elsewhere.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ActivityController<ReceptionActivity> reception = Robolectric.buildActivity(ReceptionActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler);
        // Startup must schedule exactly two alarms with the alarm manager.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // AppRun.next gives the activity that the reception screen started; a back press there
        // shows a toast and finishes it.
        Activity home = AppRun.next(reception.get());
        home.onBackPressed();
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        // Pausing and resuming the same reception activity acts as coming back from home, which
        // hides the entry layout and shows the exit layout.
        Activity exit = reception.pause().resume().get();
        assertEquals(View.GONE, exit.findViewById(R.id.entryLayout).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exitLayout).getVisibility());
        int[] buttons = {R.id.freeAppsBtn, R.id.advertisementBtn, R.id.settingsBtn, R.id.shareBtn, R.id.feedbackBtn,
                R.id.rateBtn, R.id.newsBtn, R.id.tvBtn, R.id.videoBtn, R.id.webBtn};
        // The first six buttons map to the first six entries of actions(), promo through rate, so
        // about is left out. The last four buttons open home with one site type each, in the order
        // of the buttons array; for example buttons[6], newsBtn, must yield
        // homeIntent(FEED).toUri(0).
        List<String> expected = new ArrayList<>(actions().subList(0, 6));
        for (SiteType type : new SiteType[]{SiteType.FEED, SiteType.YOUTUBE_LIVE, SiteType.YOUTUBE, SiteType.WEB}) {
            expected.add(homeIntent(type).toUri(0));
        }
        // outcome() clears the started-activity queue after each read, so each click is compared
        // only with what that click started.
        for (int i = 0; i < buttons.length; i++) {
            exit.findViewById(buttons[i]).performClick();
            assertEquals(expected.get(i), outcome());
        }
        // A recreated reception screen (on rotation) still shows the exit buttons.
        assertEquals(View.VISIBLE, reception.recreate().get().findViewById(R.id.exitLayout).getVisibility());
        // The next interstitial was loaded, for the next time home is left.
        AppRun.start(homeIntent(SiteType.FEED)).onBackPressed();
        // The count covers the whole test: one toast from the earlier back press and one from this
        // back press on a fresh home.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void rateDialogShowsFromTheFifthStartUntilRated() {
        // Each round builds a new reception activity, which counts as one app start; no dialog may
        // exist for starts one to four, and one must exist on the fifth.
        for (int start = 1; start <= 5; start++) {
            Robolectric.buildActivity(ReceptionActivity.class).setup();
            assertEquals(start == 5, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is the rate choice, and it opens a view intent on the app's own
        // store page; outcome() renders that as action plus data.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), outcome());
        Robolectric.buildActivity(ReceptionActivity.class).setup();
        // assertSame proves that the sixth start created no new dialog, so the prompt stops once
        // the user has rated.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bottomBarSwitchesTypesWithTheirTabs() {
        // Without a type in the intent the home shows the feeds.
        Activity home = AppRun.start(new Intent(app, MainActivity.class));
        assertTabs(home, SiteType.FEED);
        // items and types are parallel arrays; feed comes last, so the loop also checks switching
        // back to the starting type.
        int[] items = {R.id.navigation_youtube_live, R.id.navigation_youtube, R.id.navigation_web, R.id.navigation_feed};
        SiteType[] types = {SiteType.YOUTUBE_LIVE, SiteType.YOUTUBE, SiteType.WEB, SiteType.FEED};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertTabs(home, types[i]);
        }
    }

    @Test
    public void drawerAndOptionsMenuRunTheSameSevenActions() {
        MainActivity home = (MainActivity) AppRun.start(homeIntent(SiteType.FEED));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Menu drawerMenu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        Menu options = new RoboMenu(home);
        // RoboMenu is a plain menu that the activity inflates into, so options items can be picked
        // by index without a real action bar.
        home.onCreateOptionsMenu(options);
        List<String> actions = actions();
        // The drawer menu and the options menu must hold the same seven actions in the order of
        // actions(); each action is run once from each menu.
        for (int i = 0; i < actions.size(); i++) {
            drawer.openDrawer(GravityCompat.START);
            // The drawer is reopened every round because picking an item must close it, which the
            // next assertion checks.
            home.findViewById(drawerMenu.getItem(i).getItemId()).performClick();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(actions.get(i), outcome());
            home.onOptionsItemSelected(options.getItem(i));
            assertEquals(actions.get(i), outcome());
        }
    }

    @Test
    public void backClosesTheDrawerThenGoesBackInTheWebPageThenLeaves() {
        Activity home = AppRun.start(homeIntent(SiteType.WEB));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        WebView page = shownPage(home);
        // The user has followed a link from the site's page.
        ShadowWebView pageShadow = shadowOf(page);
        // Two history entries, the loaded page plus one more, make canGoBack true, so the second
        // back press steps through the web view's history.
        pageShadow.pushEntryToHistory(pageShadow.getLastLoadedUrl());
        pageShadow.pushEntryToHistory("https://news.example/next");
        drawer.openDrawer(GravityCompat.START);
        // Back presses take effect in priority order: the first closes the drawer, the second goes
        // back in the page, and the third finishes the activity.
        home.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(page.canGoBack());
        home.onBackPressed();
        assertFalse(page.canGoBack());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void webTabsShowTheirSitesAndWebActivityTheLink() {
        Activity home = AppRun.start(homeIntent(SiteType.WEB));
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<NewsSite> sites = new SiteService().getSites(SiteType.WEB);
        // Web has no Latest tab, so tab i must match site i and load the URL of that site's first
        // web category.
        for (int i = 0; i < sites.size(); i++) {
            tabs.getTabAt(i).select();
            String url = new CategoryService().getCategories(sites.get(i), SiteType.WEB).get(0).getUrl();
            assertEquals(url, shadowOf(shownPage(home)).getLastLoadedUrl());
        }
        String link = "https://news.example/item";
        // WebActivity takes the page to load from the ARG_URL extra.
        Activity web = AppRun.start(new Intent(app, WebActivity.class).putExtra(WebActivity.ARG_URL, link));
        assertEquals(link, shadowOf(shownPage(web)).getLastLoadedUrl());
    }

    @Test
    public void advertisementScreenShowsTheAd() {
        Activity ad = AppRun.start(new Intent(app, AdActivity.class));
        assertEquals("Advertisement", ((TextView) ad.findViewById(R.id.adViewMediumRectangle)).getText());
    }

    private static WebView shownPage(Activity activity) {
        // The shown page is the view of the first fragment the activity holds, cast to WebView.
        return (WebView) activity.getFragmentManager().getFragments().get(0).getView();
    }

    private Intent homeIntent(SiteType type) {
        // withSiteType stores the type on the intent that MainActivity reads.
        return MainActivity.withSiteType(new Intent(app, MainActivity.class), type);
    }

    /**
     * Latest first for feeds and videos, then a tab per site; the action bar only for those two.
     */
    private static void assertTabs(Activity home, SiteType type) {
        // For example, WEB with three sites expects just the three site names, and an action bar
        // that is hidden.
        boolean isList = type == SiteType.FEED || type == SiteType.YOUTUBE;
        List<String> expected = new ArrayList<>();
        if (isList) {
            expected.add("Latest");
        }
        for (NewsSite site : new SiteService().getSites(type)) {
            expected.add(site.getName());
        }
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(expected, shown);
        assertEquals(isList, home.getActionBar().isShowing());
    }

    /**
     * The outcomes of promo, advertisement, settings, share, feedback, rate and about.
     */
    private List<String> actions() {
        // The order of this list is the order of the drawer and options menu items and of the
        // first six exit buttons. Share renders as a chooser around SEND with null data, feedback
        // as a chooser around SENDTO with a mailto scheme, and rate and about as the titles of
        // their dialogs.
        String name = app.getString(R.string.app_name);
        return Arrays.asList(new Intent(app, PromoActivity.class).toUri(0), new Intent(app, AdActivity.class).toUri(0),
                new Intent(app, SettingsActivity.class).toUri(0), "chooser " + Intent.ACTION_SEND + " null",
                "chooser " + Intent.ACTION_SENDTO + " mailto:", "dialog Rate " + name, "dialog " + name);
    }

    /**
     * What the last action did: the activity started last, else the dialog it shows (then dismissed).
     */
    private String outcome() {
        // Idling first lets posted clicks and dialog shows finish before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        // If no activity was started, the action must have shown a dialog; it is dismissed so the
        // next round starts with nothing showing.
        if (intent == null) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            return "dialog " + shadowOf(dialog).getTitle();
        }
        // An explicit intent has a component and is rendered whole. An implicit one is either a
        // chooser wrapping an inner intent in EXTRA_INTENT, or a plain intent such as the store
        // view, rendered as action plus data.
        if (intent.getComponent() != null) {
            return intent.toUri(0);
        }
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return chosen == null ? intent.getAction() + " " + intent.getData()
                : "chooser " + chosen.getAction() + " " + chosen.getData();
    }
}
