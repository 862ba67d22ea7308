/*
 * Checks NewsArchiveDs against the categories already in the database. An item counts as existing
 * when it shares its title or its link with a stored one; marking read acts per site type; hiding
 * removes an item from the lists; and deleteOld trims one category. The add helper marks each item
 * new and sets its site type.
 */
package com.zenvodor.news.db.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.rss.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsArchiveDsTest {

    private final NewsArchiveDs ds = new NewsArchiveDs();
    /**
     * Ids of the stored categories; the tests use the first two.
     */
    private final List<Integer> ids = new CategoryDs().getAllIds();

    @Test
    public void findsDuplicatesByRefIdOrLink() {
        add(0, "A", "http://a", SiteType.FEED);
        assertTrue(ds.isNewsExists(item("A", "http://other")));
        assertTrue(ds.isNewsExists(item("Other", "http://a")));
        assertFalse(ds.isNewsExists(item("B", "http://b")));
    }

    @Test
    public void hidesByRefIdAndMarksOneTypeRead() {
        add(0, "A", "http://a", SiteType.FEED);
        add(1, "B", "http://b", SiteType.FEED);
        add(1, "V", "http://v", SiteType.YOUTUBE);
        ds.markAllRead(SiteType.FEED);
        assertTrue(ds.getUnread(SiteType.FEED).isEmpty());
        // Marking FEED read leaves the YOUTUBE item V unread.
        assertEquals(1, ds.getUnread(SiteType.YOUTUBE).size());

        // The link differs from A's, so A is found by its title.
        ds.hide(item("A", "http://elsewhere"));
        List<RssItem> shown = ds.getAll(SiteType.FEED);
        assertEquals(1, shown.size());
        assertEquals("B", shown.get(0).getTitle());
        // Category 0 held only A, which is now hidden, so its top list is empty.
        assertTrue(ds.getTop50(category(0)).isEmpty());
    }

    @Test
    public void deleteOldKeepsTheNewest250OfTheCategory() {
        for (int i = 0; i < 260; i++) {
            add(0, "T" + i, "http://t/" + i, SiteType.FEED);
        }
        add(1, "Other", "http://o", SiteType.FEED);
        ds.deleteOld(ids.get(0));
        // The 260 items of category 0 are cut to 250, plus the one in category 1, giving 251. The
        // first ten added, T0 to T9, are the ones removed.
        assertEquals(251, ds.getCount());
        assertFalse(ds.isNewsExists(item("T9", "http://t/9")));
        assertTrue(ds.isNewsExists(item("T10", "http://t/10")));
    }

    private NewsCategory category(int index) {
        return new CategoryDs().get(ids.get(index));
    }

    private void add(int category, String title, String link, SiteType siteType) {
        RssItem item = item(title, link);
        item.setNew(true);
        item.setSiteType(siteType);
        ds.add(category(category), item);
    }

    private static RssItem item(String title, String link) {
        RssItem item = new RssItem();
        item.setTitle(title);
        item.setLink(link);
        return item;
    }
}
