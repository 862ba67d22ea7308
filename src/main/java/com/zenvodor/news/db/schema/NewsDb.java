/*
 * Creates, seeds and rebuilds the app's SQLite database through SQLiteOpenHelper, using the names
 * from NewsDBContract. On first creation it builds four tables and their indexes. It then walks
 * the feed configuration to insert site and category rows, plus a starting current-context row.
 * Any version change, up or down, drops every table and runs the same creation path again, so all
 * data stored in the database is lost. Changes to the schema or to the seeded rows only reach
 * existing installs when DATABASE_VERSION is raised.
 */
package com.zenvodor.news.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvodor.commons.GlobalApp;
import com.zenvodor.news.config.MasterConfiguration;
import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.ds.SiteDs;
import com.zenvodor.news.dto.News;
import com.zenvodor.news.pref.Pref;

import java.util.HashSet;
import java.util.Set;

public class NewsDb extends SQLiteOpenHelper {
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA = ",";
    /**
     * Table statements are assembled from the contract constants, so renaming a column there also
     * changes the schema here; installed databases pick that up only after a version bump.
     */
    private static final String SQL_CREATE_SITE =
        "CREATE TABLE " + NewsDBContract.Site.TABLE_NAME + " (" +
            NewsDBContract.Site._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NewsDBContract.Site.NAME + TEXT_TYPE + COMMA +
            NewsDBContract.Site.NAME_ENG + TEXT_TYPE + COMMA +
            NewsDBContract.Site.SORT_ORDER + INTEGER_TYPE +
            ")";

    private static final String SQL_CREATE_CATEGORY =
        "CREATE TABLE " + NewsDBContract.Category.TABLE_NAME + " (" +
            NewsDBContract.Category._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NewsDBContract.Category.SITE_ID + INTEGER_TYPE + COMMA +
            NewsDBContract.Category.NAME + TEXT_TYPE + COMMA +
            NewsDBContract.Category.NAME_ENG + TEXT_TYPE + COMMA +
            NewsDBContract.Category.URL + TEXT_TYPE + COMMA +
            NewsDBContract.Category.SITE_TYPE + TEXT_TYPE + COMMA +
            NewsDBContract.Category.DATE_PARSABLE + INTEGER_TYPE + COMMA +
            NewsDBContract.Category.DATE_FORMAT + TEXT_TYPE + COMMA +
            NewsDBContract.Category.DEFAULT_ALERT + INTEGER_TYPE + COMMA +
            NewsDBContract.Category.SORT_ORDER + INTEGER_TYPE +
            ")";

    private static final String SQL_CREATE_CURRENT_CONTEXT =
        "CREATE TABLE " + NewsDBContract.CurrentContext.TABLE_NAME + " (" +
            NewsDBContract.CurrentContext._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NewsDBContract.CurrentContext.SITE_ID + INTEGER_TYPE + COMMA +
            NewsDBContract.CurrentContext.CATEGORY_ID + INTEGER_TYPE +
            ")";

    private static final String SQL_CREATE_NEWS_ARCHIVE =
        "CREATE TABLE " + NewsDBContract.NewsArchive.TABLE_NAME + " (" +
            NewsDBContract.NewsArchive._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NewsDBContract.NewsArchive.REF_ID + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.SITE + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.CATEGORY_ID + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.TITLE + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.DESCRIPTION + COMMA +
            NewsDBContract.NewsArchive.PUB_DATE_STRING + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.TIMESTAMP + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.LINK + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.THUMBNAIL + TEXT_TYPE + COMMA +
            NewsDBContract.NewsArchive.HIDE + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.IS_UNREAD + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.BATCH_ID + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.ALERT_BATCH + INTEGER_TYPE + COMMA +
            NewsDBContract.NewsArchive.SITE_TYPE + TEXT_TYPE +
            ")";

    /**
     * Unique, so a second archive row with the same ref_id violates the constraint. The other
     * three indexes are non-unique lookups on category, hide and unread.
     */
    private static final String SQL_CREATE_NEWS_ARCHIVE_REF_ID_INDEX =
        "CREATE UNIQUE INDEX idx_ref_id ON " + NewsDBContract.NewsArchive.TABLE_NAME + " (" +
            NewsDBContract.NewsArchive.REF_ID + ");";

    private static final String SQL_CREATE_NEWS_ARCHIVE_CATEGORY_ID_INDEX =
        "CREATE INDEX idx_cat_id ON " + NewsDBContract.NewsArchive.TABLE_NAME + " (" +
            NewsDBContract.NewsArchive.CATEGORY_ID + ");";

    private static final String SQL_CREATE_NEWS_ARCHIVE_HIDE_INDEX =
        "CREATE INDEX idx_hide ON " + NewsDBContract.NewsArchive.TABLE_NAME + " (" +
            NewsDBContract.NewsArchive.HIDE + ");";

    private static final String SQL_CREATE_NEWS_ARCHIVE_UNREAD_INDEX =
        "CREATE INDEX idx_unread ON " + NewsDBContract.NewsArchive.TABLE_NAME + " (" +
            NewsDBContract.NewsArchive.IS_UNREAD + ");";

    /**
     * Each drop uses IF EXISTS, so onUpgrade also works on databases that lack some of these
     * tables.
     */
    private static final String SQL_DELETE_SITE =
        "DROP TABLE IF EXISTS " + NewsDBContract.Site.TABLE_NAME;
    private static final String SQL_DELETE_CATEGORY =
        "DROP TABLE IF EXISTS " + NewsDBContract.Category.TABLE_NAME;
    private static final String SQL_DELETE_CURRENT_CONTEXT =
        "DROP TABLE IF EXISTS " + NewsDBContract.CurrentContext.TABLE_NAME;
    private static final String SQL_DELETE_NEWS_ARCHIVE =
        "DROP TABLE IF EXISTS " + NewsDBContract.NewsArchive.TABLE_NAME;

    // If you change the database schema or the rows onCreate writes, you must increment the
    // database version.
    private static final int DATABASE_VERSION = 20;
    private static final String DATABASE_NAME = "news.db";

    /**
     * Uses the application context from GlobalApp. The helper opens or creates news.db only when a
     * database is first requested, and that is when onCreate or onUpgrade run.
     */
    public NewsDb() {
        super(GlobalApp.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before the indexes that reference them.
        db.execSQL(SQL_CREATE_SITE);
        db.execSQL(SQL_CREATE_CATEGORY);
        db.execSQL(SQL_CREATE_CURRENT_CONTEXT);
        db.execSQL(SQL_CREATE_NEWS_ARCHIVE);
        db.execSQL(SQL_CREATE_NEWS_ARCHIVE_REF_ID_INDEX);
        db.execSQL(SQL_CREATE_NEWS_ARCHIVE_CATEGORY_ID_INDEX);
        db.execSQL(SQL_CREATE_NEWS_ARCHIVE_HIDE_INDEX);
        db.execSQL(SQL_CREATE_NEWS_ARCHIVE_UNREAD_INDEX);

        // sortOrder counts every configuration entry, starting at 1. For entries A/x, A/y and B/z,
        // the News objects carry 1, 2 and 3 when passed on.
        News[] newsFeedConfig = new MasterConfiguration().getNewsFeedConfig();
        Set<String> siteNames = new HashSet<>();
        int sortOrder = 0;
        for (News news : newsFeedConfig) {
            sortOrder++;
            news.setSortOrder(sortOrder);
            // A site row is written only for the first entry with a given name, while every entry
            // adds a category row. In the A/x, A/y, B/z example, A and B get one site row each and
            // three category rows are written.
            if (!siteNames.contains(news.getName())) {
                siteNames.add(news.getName());
                SiteDs.add(db, news);
            }
            CategoryDs.add(db, news);
        }

        // Positional insert into (_id, site_id, category_id), storing 1 in each of the three
        // columns.
        db.execSQL("INSERT INTO " + NewsDBContract.CurrentContext.TABLE_NAME + " VALUES (1, 1, 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade policy is to discard the data and start over
        db.execSQL(SQL_DELETE_SITE);
        db.execSQL(SQL_DELETE_CATEGORY);
        db.execSQL(SQL_DELETE_CURRENT_CONTEXT);
        db.execSQL(SQL_DELETE_NEWS_ARCHIVE);
        // Also drops tables named currentContext and newsArchive, which the current schema does
        // not create, so they do not remain after the rebuild.
        db.execSQL("DROP TABLE IF EXISTS currentContext");
        db.execSQL("DROP TABLE IF EXISTS newsArchive");
        onCreate(db);
        // After the rebuild, preferences whose keys start with VID_LST_CHK are removed through
        // Pref.
        Pref.removeStartWith(null, "VID_LST_CHK");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same drop-and-recreate path, so any version mismatch rebuilds the
        // database.
        onUpgrade(db, oldVersion, newVersion);
    }
}
