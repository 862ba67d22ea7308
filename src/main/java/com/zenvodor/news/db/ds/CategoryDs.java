/*
 * Reads and writes rows of the category table, each tying a feed URL to a site, with its date
 * format, alert flags and sort order. The instance methods open the database, run one query, map
 * the cursor through getCategoryFromCursor, and close both cursor and database in finally, so no
 * connection outlives a call. The static add instead writes through a database the caller already
 * holds.
 */
package com.zenvodor.news.db.ds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.News;
import com.zenvodor.news.enums.SiteType;

import java.util.ArrayList;
import java.util.List;

public class CategoryDs extends BaseDs {

    private static final String SELECT_BY_SITE = "SELECT  * FROM category WHERE site_id = ?  ORDER BY sort_order";
    private static final String SELECT_ALL_IDS = "SELECT _id FROM category ORDER BY sort_order";
    private static final String SELECT_BY_CATEGORY = "SELECT  * FROM category WHERE _id = ?";

    public CategoryDs() {
        super();
    }

    /* Uses the given database instance instead of opening its own connection
    * */
    public static void add(SQLiteDatabase db, News news) {
        ContentValues values = new ContentValues();
        // The row id is taken from the News record, so categories keep the ids that record defines
        // instead of ones SQLite assigns.
        values.put("_id", news.getCategoryId());
        values.put("site_id", news.getSiteId());
        values.put("name", news.getCategory());
        values.put("name_eng", news.getCategoryEng());
        values.put("url", news.getUrl());
        // The site type is stored by enum name and read back with SiteType.valueOf, so renaming an
        // enum constant would make existing rows fail to load.
        values.put("site_type", news.getSiteType().name());
        // The alert-supported flag goes into the date_parsable column; getCategoryFromCursor reads
        // it back into setAlertSupported.
        values.put("date_parsable", news.isAlertSupported());
        values.put("date_format", news.getDateFormat());
        values.put("default_alert", news.isAlertEnabledByDefault());
        values.put("sort_order", news.getSortOrder());
        db.insert("category", null, values);
    }

    /**
     * rawQuery binds only strings, so the int id is turned into text before it is passed as the
     * parameter.
     */
    public NewsCategory get(int categoryId) {
        Cursor cursor = null;
        this.open();

        try {
            // Throws IndexOutOfBoundsException from get(0) when no category has this id.
            cursor = db.rawQuery(SELECT_BY_CATEGORY, new String[]{categoryId + ""});
            List<NewsCategory> categoryList = getCategoryFromCursor(cursor);
            return categoryList.get(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    /*
    * Get news categories of a site, in sort order
    * */
    public List<NewsCategory> get(NewsSite site) {
        Cursor cursor = null;
        this.open();

        try {
            cursor = db.rawQuery(
                    SELECT_BY_SITE,
                    new String[]{String.valueOf(site.getId())}
            );

            return getCategoryFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.close();
        }
    }

    /**
     * Reads only the _id column instead of mapping whole rows; the list stays empty when the table
     * has no rows.
     */
    public List<Integer> getAllIds() {
        Cursor cursor = null;
        List<Integer> categoryIdList;
        this.open();

        try {
            cursor = db.rawQuery(SELECT_ALL_IDS, null);
            categoryIdList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_id");

                do {
                    categoryIdList.add(cursor.getInt(columnIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
            this.close();
        }

        return categoryIdList;
    }


    /**
     * Maps each row, from the cursor's first to its last, into a NewsCategory; the caller owns the
     * cursor and closes it. An empty cursor gives an empty list, and a missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException. site_id and sort_order are not read,
     * so the returned categories carry neither.
     */
    private static List<NewsCategory> getCategoryFromCursor(Cursor cursor) {
        List<NewsCategory> newsCategoryList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            // Get columns
            int idC = cursor.getColumnIndexOrThrow("_id");
            int nameC = cursor.getColumnIndexOrThrow("name");
            int nameEngC = cursor.getColumnIndexOrThrow("name_eng");
            int urlC = cursor.getColumnIndexOrThrow("url");
            int siteTypeC = cursor.getColumnIndexOrThrow("site_type");
            int dateParsableC = cursor.getColumnIndexOrThrow("date_parsable");
            int dateFormatC = cursor.getColumnIndexOrThrow("date_format");
            int defaultAlertC = cursor.getColumnIndexOrThrow("default_alert");

            do {
                NewsCategory newsCategory = new NewsCategory();
                newsCategory.setId(cursor.getInt(idC));
                newsCategory.setName(cursor.getString(nameC));
                newsCategory.setNameEng(cursor.getString(nameEngC));
                newsCategory.setUrl(cursor.getString(urlC));
                // SiteType.valueOf throws IllegalArgumentException for a stored name that matches
                // no constant, which aborts the whole list.
                newsCategory.setSiteType(SiteType.valueOf(cursor.getString(siteTypeC)));
                newsCategory.setAlertSupported(cursor.getInt(dateParsableC) != 0);
                newsCategory.setAlertEnabledByDefault(cursor.getInt(defaultAlertC)!=0);
                newsCategory.setDateFormat(cursor.getString(dateFormatC));
                newsCategoryList.add(newsCategory);
            } while (cursor.moveToNext());
        }

        return newsCategoryList;
    }
}
