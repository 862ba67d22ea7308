/*
 * Reads and writes the site table, which categories point to through site_id. The static add
 * writes through a database the caller already holds. The instance lookups each open the database,
 * query, map rows through getNewsSitesFromCursor, and close cursor and database in finally.
 */
package com.zenvodor.news.db.ds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.News;
import com.zenvodor.news.enums.SiteType;

import java.util.ArrayList;
import java.util.List;

public class SiteDs extends BaseDs {

    private static final String SELECT_BY_ID = "SELECT  * FROM site WHERE _id = ?";
    // Sites having at least one category of the given type
    private static final String SITE_BY_TYPE =
            "SELECT * FROM site s WHERE EXISTS (" +
            "SELECT * FROM category" +
            " WHERE site_id = s._id" +
            " AND site_type = ?) ORDER BY sort_order";

    public SiteDs() {
        super();
    }

    /* Uses the given database instance instead of opening its own connection
    * */
    public static void add(SQLiteDatabase db, News news) {
        ContentValues values = new ContentValues();
        // The site id comes from the News record, the same source CategoryDs.add uses for each
        // category's site_id, which is what links the two tables.
        values.put("_id", news.getSiteId());
        values.put("name", news.getName());
        values.put("name_eng", news.getNameEng());
        values.put("sort_order", news.getSortOrder());
        db.insert("site", null, values);
    }

    /**
     * Returns the site with this id; when none exists, get(0) on the empty list throws
     * IndexOutOfBoundsException.
     */
    public NewsSite get(int siteId) {
        Cursor cursor = null;
        this.open();

        try {
            cursor = db.rawQuery(SELECT_BY_ID, new String[]{siteId + ""});
            List<NewsSite> newsSiteList = getNewsSitesFromCursor(cursor);
            return newsSiteList.get(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    /**
     * Returns every site in sort_order, including sites with no categories.
     */
    public List<NewsSite> getAll() {
        String selectQuery = "SELECT  * FROM site ORDER BY sort_order";
        Cursor cursor = null;
        this.open();

        try {
            cursor = db.rawQuery(selectQuery, null);
            return getNewsSitesFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    /**
     * A site with several matching categories still appears once, because EXISTS only tests each
     * site row instead of joining; results follow the site's sort_order.
     */
    public List<NewsSite> get(SiteType siteType) {
        Cursor cursor = null;
        this.open();
        try {
            cursor =
                    db.rawQuery(SITE_BY_TYPE, new String[]{siteType.name()});
            return getNewsSitesFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }



    /**
     * Public and static so other code can map a site cursor it already holds. It reads only _id,
     * name and name_eng, so sort_order is not carried onto NewsSite. An empty cursor gives an
     * empty list, and the caller closes the cursor.
     */
    public static List<NewsSite> getNewsSitesFromCursor(Cursor cursor) {
        List<NewsSite> newsSiteList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            int idC = cursor.getColumnIndexOrThrow("_id");
            int nameC = cursor.getColumnIndexOrThrow("name");
            int nameEngC = cursor.getColumnIndexOrThrow("name_eng");

            do {
                // Get Site
                NewsSite newsSite = new NewsSite();

                newsSite.setId(cursor.getInt(idC));
                newsSite.setName(cursor.getString(nameC));
                newsSite.setNameEng(cursor.getString(nameEngC));
                newsSiteList.add(newsSite);
            } while (cursor.moveToNext());
        }

        return newsSiteList;
    }
}
