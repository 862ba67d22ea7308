/*
 * Runs YoutubeApi against a local YoutubeDataApiServer that serves three videos: a on channel A, b
 * on channel B and the live l on channel L. Config.YOUTUBE_API_URL points at that server during
 * each test, and lastQuery and requestCount show what the calls sent.
 */
package com.zenvodor.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.youtube.dataapi.YoutubeDataApiServer;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.RssItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YoutubeApiTest {

    /**
     * Read when the test object is built, before setUp overwrites the static url, so that tearDown
     * can put the real one back.
     */
    private final String apiUrl = Config.YOUTUBE_API_URL;
    private YoutubeDataApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new YoutubeDataApiServer("[" + video("a", "A", false) + "," + video("b", "B", false) + ","
                + video("l", "L", true) + "]").start();
        Config.YOUTUBE_API_URL = server.url();
    }

    @After
    public void tearDown() {
        Config.YOUTUBE_API_URL = apiUrl;
        server.stop();
    }

    private static String video(String id, String channel, boolean live) {
        return "{\"videoId\":\"" + id + "\",\"channelId\":\"" + channel + "\",\"title\":\"T" + id
                + "\",\"publishedAt\":\"2020-01-01T00:00:00Z\",\"thumbnail\":\"" + id + ".jpg\",\"live\":" + live + "}";
    }

    /**
     * The category url carries the channel id, and the site is an empty NewsSite.
     */
    private static SiteContext channel(String id) {
        NewsCategory category = new NewsCategory();
        category.setUrl(id);
        return new SiteContext(new NewsSite(), category);
    }

    @Test
    public void publishedAfterIsTheLastPullOfThatChannel() {
        // Only video a is on channel A, so one item comes back, and a first pull of the channel
        // sends no publishedAfter.
        List<RssItem> items = YoutubeApi.pullVideos(channel("A"), null).getAllItems();
        assertEquals(1, items.size());
        assertEquals("a.jpg", items.get(0).getThumbnail());
        assertFalse(server.lastQuery().containsKey("publishedAfter"));

        YoutubeApi.pullVideos(channel("A"), null);
        // The second pull of A asks only for videos after the first pull, whose time must be
        // within a minute of now.
        Instant after = Instant.parse(server.lastQuery().get("publishedAfter"));
        assertTrue(Math.abs(after.toEpochMilli() - System.currentTimeMillis()) < 60000);

        // Channel B has no pull of its own yet, so A's time is not used for it.
        assertEquals(1, YoutubeApi.pullVideos(channel("B"), null).getAllItems().size());
        assertFalse(server.lastQuery().containsKey("publishedAfter"));
    }

    @Test
    public void liveIdIsReusedForThirtyMinutesUnlessSkipped() {
        assertEquals("l", YoutubeApi.getLiveStream("L", false));
        // The second call for L is answered from the stored id, so the count stays at one request.
        assertEquals("l", YoutubeApi.getLiveStream("L", false));
        assertEquals(1, server.requestCount());
        assertNull(YoutubeApi.getLiveStream("A", false));
        assertEquals("l", YoutubeApi.getLiveStream("L", true));
        // A has no live video, so it gave null and cost the second request; skipping the stored id
        // for L cost the third.
        assertEquals(3, server.requestCount());

        // Moving the stored check time 31 minutes back makes the kept id too old, so the next call
        // asks the server again.
        Pref.get(null).edit().putLong("LIVE_VID_CHKL", System.currentTimeMillis() - 31 * 60000).apply();
        assertEquals("l", YoutubeApi.getLiveStream("L", false));
        assertEquals(4, server.requestCount());
    }

    @Test
    public void failedCallGivesNullAndAnEmptyBucket() {
        server.stop();
        assertTrue(YoutubeApi.pullVideos(channel("A"), null).getAllItems().isEmpty());
        assertNull(YoutubeApi.getLiveStream("L", false));
        // Nothing was read, so the next pull asks for everything again.
        assertFalse(Pref.contains(null, "VID_LST_CHKA"));
    }
}
