/*
 * Tests the news list that the home screen's pager shows for site tabs and for the Latest tab.
 * Each test serves RSS from a local FeedServer, points a category at it with feed(), may store
 * archive items first, then opens home with open() and waits for the list through AppRun. setUp
 * turns every feed alert off so the Latest tab pulls nothing by default, and tearDown stops the
 * server. The checks cover row order and read colours, header messages, dates, the category-switch
 * button, ads every tenth row and row actions.
 */
package com.zenvodor.news.ui.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.zenvodor.news.AppRun;
import com.zenvodor.news.FeedServer;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.ui.activity.MainActivity;
import com.zenvodor.news.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    /**
     * Toolbar colour of a row first seen in this fetch; READ is the colour for rows already known.
     */
    private static final int NEW = Color.rgb(224, 255, 233);
    private static final int READ = Color.rgb(255, 236, 224);

    private FeedServer server;
    /**
     * Set by open() and used for resources, started intents and system services.
     */
    private Activity home;

    @Before
    public void setUp() throws IOException {
        server = new FeedServer();
        // Every alert off, so the Latest tab shown first pulls nothing unless a test says so.
        SharedPreferences.Editor prefs = Pref.get(null).edit();
        // The keys come from NewsMaster.getAlertKey, the same keys that the settings screen
        // writes.
        for (NewsSite site : new SiteService().getSites(SiteType.FEED)) {
            for (NewsCategory category : site.getNewsCategories()) {
                prefs.putBoolean(NewsMaster.getAlertKey(site, category), false);
            }
        }
        prefs.commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void siteTabShowsNewItemsAboveStoredOnesOnceAndRefetchesOnPull() {
        NewsSite site = site("Oneindia Tamil");
        // Category 0 is served two items and one item is already stored, so after the first fetch
        // the two fetched items sit above the stored one.
        NewsCategory category = feed(site, 0, "/a",
                FeedServer.rss("N1", "http://n/1", "", "N2", "http://n/2", ""));
        new NewsArchiveDs().add(category, item("Stored", "http://s"));
        View view = open(site);
        // Until the fetch completes, the header shows the site name and a getting-news message.
        assertEquals(site.getName() + " : " + home.getString(R.string.gettingNews), header(view));
        AppRun.awaitList(view);
        assertEquals(asList("N1", "N2", "Stored"), AppRun.titles(view));
        // Both fetched items are new and the stored one is read.
        assertEquals(asList(NEW, NEW, READ), bars(view));

        // The refetch returns N0 plus the two items already seen; only N0 is new, and N1 and N2
        // are not added again, so the list grows by one.
        server.put("/a", FeedServer.rss("N0", "http://n/0", "", "N1", "http://n/1", "",
                "N2", "http://n/2", ""));
        pull(view);
        assertEquals(asList("N0", "N1", "N2", "Stored"), AppRun.titles(view));
        assertEquals(asList(NEW, READ, READ, READ), bars(view));
        // Two hits prove that the pull fetched again rather than reusing the first result.
        assertEquals(2, server.hits("/a"));
    }

    @Test
    public void headerTellsNoNewsThenNoConnection() {
        NewsSite site = site("FilmiBeat");
        // A path never put on the server makes the fetch return nothing, and nothing is stored, so
        // the header says there is no news.
        FeedServer.pointCategoryAt(site.getNewsCategories().get(0), server.url("/missing"));
        View view = open(site);
        AppRun.awaitList(view);
        assertEquals(home.getString(R.string.noNews), header(view));

        // With no active network, the next pull shows the no-connection message instead.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        pull(view);
        assertEquals(home.getString(R.string.unableToConnectToInternet), header(view));
    }

    @Test
    public void rowsShowParsedDatesOrTheirText() {
        SimpleDateFormat rss = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        rss.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Five minutes ago, formatted as an RSS pubDate in GMT; the regex below accepts 5 to 9
        // minutes so a slow run still passes.
        String recent = rss.format(new Date(System.currentTimeMillis() - 5 * 60000));
        NewsSite site = site("The Hindu");
        feed(site, 0, "/d", FeedServer.rss("A", "http://d/a", recent,
                "B", "http://d/b", "Mon, 01 Jan 2024 10:00:00 IST", "C", "http://d/c", "someday"));
        View view = open(site);
        AppRun.awaitList(view);
        List<String> dates = new ArrayList<>();
        for (View row : AppRun.rows(view)) {
            dates.add(((TextView) row.findViewById(R.id.newsPubDate)).getText().toString());
        }
        assertTrue(dates.get(0), dates.get(0).matches("[5-9] Mins ago"));
        // The IST date is parsed and shown with the display formatter, and the epoch value is the
        // same instant, since 10:00 IST is 04:30 UTC. A date that cannot be parsed is shown as its
        // raw text.
        assertEquals(asList(RssItem.DISPLAY_DATE_FORMATTER.format(new Date(1704083400000L)), "someday"),
                dates.subList(1, 3));
    }

    @Test
    public void latestTabShowsUnreadElseAllPlusAlertedCategoriesOnTop() {
        NewsSite oneindia = site("Oneindia Tamil");
        NewsCategory general = feed(oneindia, 0, "/x", FeedServer.rss("X1", "http://x/1", ""));
        NewsCategory business = feed(oneindia, 1, "/y", FeedServer.rss("Y1", "http://y/1", ""));
        feed(site("FilmiBeat"), 0, "/z", FeedServer.rss("Z1", "http://z/1", ""));
        // General is on by default and never changed, Business ticked, FilmiBeat unticked.
        Pref.get(null).edit().remove(NewsMaster.getAlertKey(oneindia, general))
                .putBoolean(NewsMaster.getAlertKey(oneindia, business), true).commit();
        // One unread item is stored; while unread items exist, the Latest tab shows only those.
        RssItem unread = item("Unread", "http://u");
        unread.setNew(true);
        unread.setBatchId(2);
        new NewsArchiveDs().add(general, unread);
        new NewsArchiveDs().add(business, item("Read", "http://r"));

        View view = open(null);
        AppRun.awaitList(view);
        assertEquals(asList("Unread"), AppRun.titles(view));
        // Showing the unread item marks it read, so the unread count drops to zero.
        assertEquals(0, new NewsArchiveDs().getUnreadCount());

        pull(view);
        // With nothing unread, the pull shows all items with the ones fetched from alerted
        // categories on top, and the unticked site's path is never requested.
        assertEquals(asList("X1", "Y1", "Unread", "Read"), AppRun.titles(view));
        assertEquals(0, server.hits("/z"));
    }

    @Test
    public void fabSwitchesToTheSitesOtherFeedCategory() {
        NewsSite site = site("Oneindia Tamil");
        feed(site, 0, "/a", FeedServer.rss("A1", "http://a/1", ""));
        NewsCategory business = feed(site, 1, "/b", FeedServer.rss("B1", "http://b/1", ""));
        View view = open(site);
        AppRun.awaitList(view);
        // The floating button lists the site's other feed categories; with two categories, the
        // menu holds only the one not shown.
        view.findViewById(R.id.fab).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(1, menu.size());
        assertEquals(business.getName(), menu.getItem(0).getTitle().toString());
        // Calling the listener directly takes the place of tapping the popup item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
        AppRun.awaitList(view);
        assertEquals(asList("B1"), AppRun.titles(view));

        NewsSite single = site("FilmiBeat");
        FeedServer.pointCategoryAt(single.getNewsCategories().get(0), server.url("/missing"));
        select(single);
        // A site with a single category hides the button; the final wait lets its fetch finish
        // before the test ends.
        assertEquals(View.GONE, view.findViewById(R.id.fab).getVisibility());
        AppRun.awaitList(view);
    }

    @Test
    public void rowActionsAndAnAdEveryTenthRow() {
        NewsSite site = site("The Hindu");
        NewsCategory category = site.getNewsCategories().get(0);
        FeedServer.pointCategoryAt(category, server.url("/missing"));
        // Twenty stored items whose descriptions carry HTML and an image; the category points at a
        // missing path, so the fetch adds nothing.
        for (int i = 0; i < 20; i++) {
            RssItem item = item("T" + i, "http://t/" + i);
            item.setDescription("<b>Big</b> news<img src=\"http://t/i.png\">");
            new NewsArchiveDs().add(category, item);
        }
        View view = open(site);
        AppRun.awaitList(view);
        List<View> rows = AppRun.rows(view);
        // Ads sit at positions 10 and 20, so 20 news items give 22 rows; an ad row hides the news
        // layout and shows the banner.
        for (int ad : new int[]{10, 20}) {
            assertEquals(View.GONE, rows.get(ad).findViewById(R.id.newsLayout).getVisibility());
            assertEquals(View.VISIBLE, rows.get(ad).findViewById(R.id.adViewLargeBanner).getVisibility());
        }

        View row = rows.get(0);
        TextView title = row.findViewById(R.id.newsTitle);
        // The first click expands the title into the description rendered from HTML, with the
        // image as an ImageSpan on one object-replacement character, and shows the more link. The
        // second click opens WebActivity with the item's link.
        title.performClick();
        assertEquals("Big news\uFFFC", title.getText().toString());
        ImageSpan image = ((Spanned) title.getText()).getSpans(0, 9, ImageSpan.class)[0];
        assertTrue(image.getDrawable().getBounds().isEmpty());
        assertEquals(View.VISIBLE, row.findViewById(R.id.moreNewsLink).getVisibility());
        title.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://t/0", web.getStringExtra(WebActivity.ARG_URL));

        // Share wraps a SEND intent, with the title and the link on separate lines, in a chooser.
        row.findViewById(R.id.shareNews).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T0\nhttp://t/0", send.getStringExtra(Intent.EXTRA_TEXT));

        // The last news goes first, leaving the ad row last; deleting T0 then moves that ad off
        // its tenth place.
        rows.get(21).findViewById(R.id.deleteNewsItem).performClick();
        // A short idle lets each removal finish before the next delete.
        AppRun.idle(50);
        row.findViewById(R.id.deleteNewsItem).performClick();
        AppRun.idle(50);
        assertFalse(AppRun.titles(view).contains("T0"));
        assertFalse(AppRun.titles(view).contains("T19"));
        // 20 items less the two deleted gives 18, both on screen and among the archive's top 50.
        assertEquals(18, AppRun.titles(view).size());
        assertEquals(18, new NewsArchiveDs().getTop50(category).size());
    }

    /**
     * Fails the test if no feed site has the given English name.
     */
    private static NewsSite site(String nameEng) {
        for (NewsSite site : new SiteService().getSites(SiteType.FEED)) {
            if (site.getNameEng().equals(nameEng)) {
                return site;
            }
        }
        throw new AssertionError(nameEng);
    }

    private NewsCategory feed(NewsSite site, int index, String path, String xml) {
        // index picks among the site's feed categories; server.put returns the URL the category is
        // pointed at.
        NewsCategory category = new CategoryService().getCategories(site, SiteType.FEED).get(index);
        FeedServer.pointCategoryAt(category, server.put(path, xml));
        return category;
    }

    private static RssItem item(String title, String link) {
        RssItem item = new RssItem();
        item.setTitle(title);
        item.setLink(link);
        return item;
    }

    /**
     * Starts the home screen and shows the site's tab, or the Latest tab for null.
     */
    private View open(NewsSite site) {
        // A fresh home screen is built on each call, and its first shown tab is Latest.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (site != null) {
            select(site);
        }
        return home.findViewById(R.id.viewPager);
    }

    private void select(NewsSite site) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Matches by displayed name; if no tab matches, none is selected.
            if (site.getName().equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
    }

    private static String header(View view) {
        return ((TextView) view.findViewById(R.id.screenHeader)).getText().toString();
    }

    private static List<Integer> bars(View view) {
        List<Integer> colors = new ArrayList<>();
        for (View row : AppRun.rows(view)) {
            // Each row's toolbar background is a plain colour drawable, so its colour can be read
            // directly.
            colors.add(((ColorDrawable) row.findViewById(R.id.itemToolbar).getBackground()).getColor());
        }
        return colors;
    }

    private static void pull(View view) {
        View swipe = view.findViewById(R.id.swipeContainer);
        // A drag from y 10 down to y 600 at x 10 over the swipe container triggers a refresh;
        // awaitList then waits for the reloaded list.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}};
        for (int[] move : moves) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        AppRun.awaitList(view);
    }
}
