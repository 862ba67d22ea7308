/*
 * Base for the data sources: each call pairs open(), which puts a writable database into db for
 * subclasses, with close(), which closes the helper.
 */
package com.zenvodor.news.db.ds;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvodor.news.db.schema.NewsDb;

class BaseDs {
    protected SQLiteDatabase db;
    private NewsDb newsDb;

    BaseDs() {
        newsDb = new NewsDb();
    }

    public void open() throws SQLException {
        db = newsDb.getWritableDatabase();
    }

    void close() {
        if (newsDb != null)
            newsDb.close();
    }
}
