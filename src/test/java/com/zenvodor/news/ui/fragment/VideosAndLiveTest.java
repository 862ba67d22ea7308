/*
 * Tests the video and live tabs against a local server, started by serve(), that answers video
 * queries with a JSON list. serve() points Config.YOUTUBE_API_URL at that server. tearDown
 * restores the URL and stops the server, so each test must call serve. Channel ids come from each
 * site's first category URL, and await() polls until a condition holds.
 */
package com.zenvodor.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.youtube.dataapi.YoutubeDataApiServer;
import com.zenvodor.commons.util.Config;
import com.zenvodor.news.AppRun;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideosAndLiveTest {

    /**
     * Kept so the shared static can be put back after each test, since serve() overwrites it.
     */
    private final String apiUrl = Config.YOUTUBE_API_URL;
    private YoutubeDataApiServer server;

    @After
    public void tearDown() {
        Config.YOUTUBE_API_URL = apiUrl;
        server.stop();
    }

    private void serve(String... videos) throws Exception {
        // The video objects are joined into one JSON array that the server answers with.
        server = new YoutubeDataApiServer("[" + String.join(",", videos) + "]").start();
        Config.YOUTUBE_API_URL = server.url();
    }

    /**
     * Builds one video object whose title is "T" plus the id, with midnight UTC appended to the
     * date; for example, id "a" gives the title "Ta".
     */
    private static String video(String id, String channel, String date, boolean live) {
        return "{\"videoId\":\"" + id + "\",\"channelId\":\"" + channel + "\",\"title\":\"T" + id
                + "\",\"publishedAt\":\"" + date + "T00:00:00Z\",\"thumbnail\":\"\",\"live\":" + live + "}";
    }

    private static String channel(NewsSite site, SiteType type) {
        // The channel id used in queries is the URL of the site's first category of that type.
        return new CategoryService().getFirstCategory(site, type).getUrl();
    }

    private static Activity home(SiteType type) {
        return AppRun.start(MainActivity.withSiteType(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), type));
    }

    private static void await(BooleanSupplier done) {
        // Up to 100 rounds of idling 100 each, then a final assert, so a condition that never
        // holds fails instead of hanging.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void channelTabListsNewVideosOnceAndOpensOne() throws Exception {
        // The search starts at 1 because tab 0 is Latest, so the index into this list is also the
        // tab index.
        List<NewsSite> sites = new SiteService().getSites(SiteType.YOUTUBE, true);
        int tab = 1;
        while (!sites.get(tab).getNameEng().equals("Thanthi TV")) {
            tab++;
        }
        String channel = channel(sites.get(tab), SiteType.YOUTUBE);
        serve(video("a", channel, "2020-01-01", false), video("b", channel, "2099-01-01", false));
        Activity home = home(SiteType.YOUTUBE);
        View page = home.findViewById(R.id.viewPager);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        AppRun.awaitList(page);
        // Newest first, so b, dated later, sits above a.
        assertEquals(Arrays.asList("Tb", "Ta"), AppRun.titles(page));
        assertEquals(RssItem.DISPLAY_DATE_FORMATTER.format(Date.from(Instant.parse("2020-01-01T00:00:00Z"))),
                ((TextView) AppRun.rows(page).get(1).findViewById(R.id.newsPubDate)).getText().toString());

        // b is newer than the first pull and comes again; c is new.
        server.addVideos("[" + video("c", channel, "2099-06-01", false) + "]");
        View swipe = page.findViewById(R.id.swipeContainer);
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_UP, 500}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        AppRun.awaitList(page);
        assertEquals(Arrays.asList("Tc", "Tb", "Ta"), AppRun.titles(page));
        // The refetch queries the same channel and sends publishedAfter, so the query asks only
        // for videos after the last pull.
        assertEquals(channel, server.lastQuery().get("channelId"));
        assertTrue(server.lastQuery().containsKey("publishedAfter"));

        // Clicking a title opens a view intent on the watch page for that video id.
        AppRun.rows(page).get(0).findViewById(R.id.youtubeTitle).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/watch?v=c", opened.getDataString());
    }

    @Test
    public void latestTabPullsTheChannelsWithAlertsOn() throws Exception {
        // On by default, ticked, on by default but unticked, off.
        List<String> names = Arrays.asList("Vikatan", "Thanthi TV", "Nakkheeran", "Oneindia Tamil");
        String[] videos = new String[names.size()];
        for (NewsSite site : new SiteService().getSites(SiteType.YOUTUBE)) {
            int i = names.indexOf(site.getNameEng());
            if (i >= 0) {
                videos[i] = video("" + i, channel(site, SiteType.YOUTUBE), "2020-01-01", false);
                // Index 1 is stored as ticked and index 2 as unticked, index 0 keeps its default
                // and index 3 is off by default, so only T0 and T1 are expected.
                if (i == 1 || i == 2) {
                    Pref.get(null).edit().putBoolean(NewsMaster.getAlertKey(site,
                            new CategoryService().getFirstCategory(site, SiteType.YOUTUBE)), i == 1).apply();
                }
            }
        }
        serve(videos);
        View page = home(SiteType.YOUTUBE).findViewById(R.id.viewPager);
        AppRun.awaitList(page);
        // Compared as sets, because the order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("T0", "T1")), new HashSet<>(AppRun.titles(page)));
    }

    @Test
    public void liveTabPlaysTheChannelsStream() throws Exception {
        String channel = channel(new SiteService().getSites(SiteType.YOUTUBE_LIVE).get(0), SiteType.YOUTUBE_LIVE);
        // The first live site's channel gets one live and one non-live video.
        serve(video("live", channel, "2020-01-01", true), video("old", channel, "2020-01-02", false));
        Activity home = home(SiteType.YOUTUBE_LIVE);
        YouTubePlayerSupportFragment fragment = (YouTubePlayerSupportFragment) home.getFragmentManager()
                .findFragmentById(R.id.viewPager);
        TextView player = (TextView) fragment.getView();
        // The player view is a TextView that reports the video id and the player state; the live
        // video's id must be playing.
        await(() -> player.getText().toString().equals("live playing"));

        // The id was just kept, yet the error asks again.
        fragment.getPlayer().reportError(YouTubePlayer.ErrorReason.INTERNAL_ERROR);
        await(() -> player.getText().toString().equals("live playing"));
        // The error causes a second lookup, for two requests in all.
        assertEquals(2, server.requestCount());

        // A back key on the player pauses it.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("live paused", player.getText().toString());

        // Tab 1 is swiped past before its player is ready, so it neither looks up nor plays.
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        AppRun.awaitTasks();
        assertEquals(2, server.requestCount());

        tabs.getTabAt(1).select();
        // Returning to tab 1 lets its player look up its channel; the server holds only the first
        // channel's videos, and the tab ends with the offline toast.
        await(() -> home.getString(R.string.youtube_channel_offline).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, tab 2 shows the no-connection toast.
        tabs.getTabAt(2).select();
        await(() -> home.getString(R.string.unableToConnectToInternet).equals(ShadowToast.getTextOfLatestToast()));
    }
}
