/*
 * Stores fetched feed items in the news_archive table and serves them back for display. Items are
 * added one at a time with a batch id and an unread flag. Lists come back newest batch first and,
 * within a batch, in insertion order. Hidden items drop out of the normal lists, reading or hiding
 * clears unread, and deleteOld trims each category to its latest MAX_ARCHIVE rows. Each method
 * opens the database, runs one statement and closes it in finally, and every row query goes
 * through getRssItems to build RssItem objects.
 */
package com.zenvodor.news.db.ds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.zenvodor.commons.analytics.Analytics;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.rss.RssItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsArchiveDs extends BaseDs {

    /**
     * Number of rows deleteOld keeps per category; with 250, a category holding 300 rows loses the
     * 50 with the lowest _id.
     */
    private static final int MAX_ARCHIVE = 250;
    /**
     * ORDER BY batch DESC puts the newest fetch first, and _id ASC returns rows within a batch in
     * the order they were inserted.
     */
    private static final String SELECT_ALL =
            "SELECT * FROM news_archive WHERE hide=0 AND site_type=? ORDER BY batch DESC,_id ASC";

    /**
     * Unlike SELECT_ALL, this does not filter on hide; hide() also clears unread, so hidden rows
     * drop out here too.
     */
    private static final String SELECT_ALL_UNREAD =
            "SELECT * FROM news_archive WHERE unread=1 AND site_type=? ORDER BY batch DESC,_id ASC";
    /**
     * Both counts cover every site type and include hidden rows, unlike the list queries.
     */
    private static final String UNREAD_COUNT_QUERY = "SELECT count(1) FROM news_archive WHERE unread=1";
    private static final String ALL_COUNT_QUERY = "SELECT count(1) FROM news_archive";
    // Keeps only the latest MAX_ARCHIVE entries of a category
    private static final String DELETE_TOP_N_BY_CATEGORY = "DELETE FROM news_archive" +
            " WHERE category_id=?" +
            " AND _id NOT IN" +
            " (SELECT _id FROM news_archive" +
            " WHERE category_id=?" +
            " ORDER BY _id DESC LIMIT " + MAX_ARCHIVE + ")";
    private static final String DELETE_ALL = "DELETE FROM news_archive";
    private static final String SELECT_TOP_N_BY_CATEGORY =
            "SELECT  * FROM news_archive WHERE category_id=? AND hide=0 ORDER BY batch DESC,_id ASC LIMIT ?";

    public NewsArchiveDs() {
        super();
    }

    /**
     * Inserts one item and writes the new row id back into the RssItem so the caller can address
     * that row later; insert returns -1 if the row could not be written.
     */
    public void add(NewsCategory category, RssItem rssItem) {
        this.open();
        try {
            ContentValues values = new ContentValues();
            values.put("ref_id", rssItem.getRefId());
            values.put("site", rssItem.getSite());
            values.put("category_id", category.getId());
            values.put("title", rssItem.getTitle());
            values.put("description", rssItem.getDescription());
            values.put("pub_date_str", rssItem.getDate());
            // With no timestamp the timstmp column is left unset; getRssItems sets a timestamp
            // only when the column reads non-zero.
            if (rssItem.getTimestamp() != null) {
                values.put("timstmp", rssItem.getTimestamp().getTime());
            }
            values.put("link", rssItem.getLink());
            values.put("thumbnail", rssItem.getThumbnail());
            values.put("hide", 0);
            values.put("unread", rssItem.isNew());
            values.put("batch", rssItem.getBatchId());
            values.put("site_type", rssItem.getSiteType().name());
            long id = db.insert("news_archive", null, values);
            rssItem.setId(id);
        } finally {
            this.close();
        }

    }

    /**
     * An item counts as existing when a stored row matches either its ref_id or its link; one
     * matching field is enough. synchronized makes concurrent callers on the same instance run
     * this check one at a time.
     */
    public synchronized boolean isNewsExists(RssItem rssItem) {
        this.open();
        try {
            long count = DatabaseUtils.queryNumEntries(
                    db,
                    "news_archive",
                    "ref_id=? OR link=?",
                    new String[]{rssItem.getRefId(), rssItem.getLink()});
            return count > 0;
        } finally {
            this.close();
        }
    }

    /**
     * Returns at most 50 visible rows of the category, in the same batch-then-insertion order as
     * the other lists.
     */
    public List<RssItem> getTop50(NewsCategory category) {
        Cursor cursor = null;
        this.open();
        try {
            cursor = db.rawQuery(SELECT_TOP_N_BY_CATEGORY,
                    new String[]{String.valueOf(category.getId()), String.valueOf(50)});
            return getRssItems(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    public List<RssItem> getUnread(SiteType siteType) {
        Cursor cursor = null;
        this.open();
        try {
            cursor = db.rawQuery(SELECT_ALL_UNREAD, new String[]{siteType.name()});
            return getRssItems(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    public List<RssItem> getAll(SiteType siteType) {
        Cursor cursor = null;
        this.open();
        try {
            cursor = db.rawQuery(SELECT_ALL, new String[]{siteType.name()});
            return getRssItems(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
            this.close();
        }
    }

    /**
     * Clears unread only for the given site type; the unread=1 filter limits the update to rows
     * that actually change.
     */
    public void markAllRead(SiteType siteType) {
        // New value for one column
        ContentValues values = new ContentValues();
        values.put("unread", 0);

        this.open();

        try {
            String selection = "unread=1 AND site_type=?";
            db.update(
                    "news_archive",
                    values,
                    selection,
                    new String[]{siteType.name()});
        } finally {
            this.close();
        }
    }

    /**
     * Unlike the other writers, this catches any failure, including one from open(), reports it
     * through Analytics.sendException and returns normally, so callers do not learn that the
     * update failed. It clears unread for every row of the category, hidden or not.
     */
    public void markAsRead(NewsCategory newsCategory) {
        try {
            // New value for one column
            ContentValues values = new ContentValues();
            values.put("unread", 0);

            this.open();
            String whereClause =
                    "category_id=?";
            db.update(
                    "news_archive",
                    values,
                    whereClause,
                    new String[]{String.valueOf(newsCategory.getId())});
        } catch (Exception e) {
            Analytics.sendException("Error in marking the news as read", e, false);
        } finally {
            this.close();
        }
    }

    /**
     * Builds one RssItem per cursor row, in cursor order, and leaves the cursor for the caller to
     * close; an empty cursor gives an empty list. ref_id and category_id are not mapped back onto
     * the items.
     */
    private List<RssItem> getRssItems(Cursor cursor) {
        List<RssItem> rssItemList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            // Get columns
            int idC = cursor.getColumnIndexOrThrow("_id");
            int siteC = cursor.getColumnIndexOrThrow("site");
            int titleC = cursor.getColumnIndexOrThrow("title");
            int descriptionC = cursor.getColumnIndexOrThrow("description");
            int pubDateStrC = cursor.getColumnIndexOrThrow("pub_date_str");
            int timestampC = cursor.getColumnIndexOrThrow("timstmp");
            int linkC = cursor.getColumnIndexOrThrow("link");
            int thumbnailC = cursor.getColumnIndexOrThrow("thumbnail");
            int hideC = cursor.getColumnIndexOrThrow("hide");
            int batchC = cursor.getColumnIndexOrThrow("batch");
            int unreadC = cursor.getColumnIndexOrThrow("unread");
            int siteTypeC = cursor.getColumnIndexOrThrow("site_type");
            do {
                RssItem rssItem = new RssItem();
                rssItem.setId(cursor.getLong(idC));
                rssItem.setSite(cursor.getString(siteC));
                rssItem.setTitle(cursor.getString(titleC));
                rssItem.setDescription(cursor.getString(descriptionC));
                rssItem.setPubDate(cursor.getString(pubDateStrC));
                if (cursor.getLong(timestampC) != 0) {
                    rssItem.setTimestamp(new Date(cursor.getLong(timestampC)));
                }
                rssItem.setLink(cursor.getString(linkC));
                rssItem.setThumbnail(cursor.getString(thumbnailC));
                // hide and unread read as true only when the stored value is exactly 1, matching
                // the 1 and 0 the writers store.
                rssItem.setHide(cursor.getInt(hideC) == 1);
                rssItem.setBatchId(cursor.getInt(batchC));
                rssItem.setNew(cursor.getInt(unreadC) == 1);
                rssItem.setSiteType(SiteType.valueOf(cursor.getString(siteTypeC)));
                rssItemList.add(rssItem);
            } while (cursor.moveToNext());
        }
        return rssItemList;
    }

    /**
     * Counts unread rows across all site types with a compiled single-value statement, which is
     * closed in finally before the database.
     */
    public long getUnreadCount() {
        SQLiteStatement sqLiteStatement = null;
        this.open();
        try {
            sqLiteStatement = db.compileStatement(UNREAD_COUNT_QUERY);
            return sqLiteStatement.simpleQueryForLong();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            this.close();
        }
    }

    public long getCount() {
        SQLiteStatement sqLiteStatement = null;
        this.open();
        try {
            sqLiteStatement = db.compileStatement(ALL_COUNT_QUERY);
            return sqLiteStatement.simpleQueryForLong();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            this.close();
        }
    }

    /**
     * Hides every row that shares the item's ref_id, not one row by _id, and marks those rows read
     * so they also leave the unread list and count.
     */
    public void hide(RssItem rssItem) {
        ContentValues values = new ContentValues();
        values.put("hide", 1);
        values.put("unread", 0);
        this.open();

        try {
            String selection = "ref_id=?";
            db.update("news_archive",
                    values,
                    selection,
                    new String[]{rssItem.getRefId()});
        } finally {
            this.close();
        }
    }

    /**
     * The category id is bound twice: once for the outer delete and once for the subquery that
     * picks the rows to keep. Rows are kept by highest _id, meaning most recently inserted,
     * regardless of batch or hide.
     */
    public void deleteOld(int categoryId) {
        this.open();
        try {
            db.execSQL(DELETE_TOP_N_BY_CATEGORY,
                    new String[]{String.valueOf(categoryId), String.valueOf(categoryId)});
        } finally {
            this.close();
        }
    }

    /**
     * Empties the archive for every category and site type; the site and category tables are not
     * touched.
     */
    public void deleteAll() {
        this.open();
        try {
            db.execSQL(DELETE_ALL);
        } finally {
            this.close();
        }
    }
}
