/*
 * Serves feed xml from a local FeedServer as the url of one of BBC Tamil's FEED categories and
 * reads it with RssReader.getFeed. The listener passed in stores the first item of each onNewsPull
 * call in pulled. The tests check both the returned items and what was reported one by one.
 */
package com.zenvodor.news.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvodor.news.FeedServer;
import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.listener.OnNewsPullListener;
import com.zenvodor.news.service.SiteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

    private FeedServer server;
    /**
     * A new list for each test; in the first test it fills across both reads as R1, E1, then E2.
     */
    private final List<RssItem> pulled = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = new FeedServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readsRssAndAtomItems() {
        RssItem rss = read(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>"
                + "<item><title>R1</title><link>http://r/1</link><description>Short</description>"
                + "<content:encoded><![CDATA[<p>Full\n  text</p>]]></content:encoded>"
                + "<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item></channel></rss>").get(0);
        assertEquals("R1", rss.getTitle());
        assertEquals("http://r/1", rss.getLink());
        // content:encoded is taken over the shorter description, and the newline with its indent
        // becomes one space.
        assertEquals("<p>Full text</p>", rss.getDescription());
        // 10:00 GMT on 1 Jan 2024 is midnight, 1704067200000, plus 36000000 ms.
        assertEquals(1704103200000L, rss.getTimestamp().getTime());

        // BBC Tamil's third feed category is stored with the Atom pattern.
        RssItem atom = read(2, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<title>BBC</title><entry><title>E1</title><link rel=\"alternate\" href=\"http://b/1\"/>"
                + "<summary>Sum</summary><published>2024-01-01T10:00:00+05:30</published>"
                + "<media:thumbnail url=\"http://b/1.jpg\"/></entry><entry><title>E2</title>"
                + "<published>2024-01-01T04:30:00Z</published></entry></feed>").get(0);
        assertEquals("E1", atom.getTitle());
        // The link comes from the href of the alternate link element.
        assertEquals("http://b/1", atom.getLink());
        assertEquals("http://b/1.jpg", atom.getThumbnail());
        assertEquals("Sum", atom.getDescription());
        // 10:00 at +05:30 is 04:30 UTC, which is 1704067200000 + 16200000.
        assertEquals(1704083400000L, atom.getTimestamp().getTime());
        // E2 is written in UTC for the same instant and has no link, yet it is still read and
        // reported.
        assertEquals(1704083400000L, pulled.get(2).getTimestamp().getTime());
        assertEquals(3, pulled.size());
    }

    @Test
    public void readsAtMostFiftyItemsWithoutError() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss><channel>");
        for (int i = 0; i < 60; i++) {
            xml.append("<item><title>T").append(i).append("</title></item>");
        }
        // Sixty items are served, but only fifty are returned and reported.
        assertEquals(50, read(0, xml.append("</channel></rss>").toString()).size());
        assertEquals(50, pulled.size());
        // No Analytics log is written for this feed or its cut-off.
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }

    /**
     * Reads the xml as the given feed category of BBC Tamil, whose categories use the RSS and
     * Atom patterns.
     */
    private List<RssItem> read(int index, String xml) {
        NewsSite site = null;
        for (NewsSite each : new SiteService().getSites(SiteType.FEED)) {
            // Keeps the last FEED site whose English name is BBC Tamil.
            site = "BBC Tamil".equals(each.getNameEng()) ? each : site;
        }
        List<NewsCategory> feeds = new ArrayList<>();
        for (NewsCategory category : site.getNewsCategories()) {
            if (category.getSiteType() == SiteType.FEED) {
                feeds.add(category);
            }
        }
        // A fresh copy from the database; only its url is changed, pointing it at /f plus the
        // index.
        NewsCategory category = new CategoryDs().get(feeds.get(index).getId());
        category.setUrl(server.put("/f" + index, xml));
        return RssReader.getFeed(new SiteContext(site, category), new OnNewsPullListener() {
            @Override
            public void onNewsPull(RssItem... rssItem) {
                // Only the first item of each call is kept.
                pulled.add(rssItem[0]);
            }

            @Override
            public void setSiteContext(SiteContext siteContext) {
            }
        }).getAllItems();
    }
}
