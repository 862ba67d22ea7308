/*
 * Defines the table and column names of the news database as constants. NewsDb builds its CREATE
 * and DROP statements from them, and the data-source classes can refer to the same names. Each
 * nested class describes one table and inherits _ID from BaseColumns, which NewsDb declares as the
 * autoincrement primary key.
 */
package com.zenvodor.news.db.schema;

import android.provider.BaseColumns;

public class NewsDBContract {
    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private NewsDBContract() {
    }

    /**
     * Inner class that defines the table contents
     */
    public static abstract class Site implements BaseColumns {
        /**
         * NewsDb seeds one row per distinct site name into this table.
         */
        public static final String TABLE_NAME = "site";
        public static final String NAME = "name";
        public static final String NAME_ENG = "name_eng";
        public static final String SORT_ORDER = "sort_order";
    }

    /**
     * One row per configured feed entry; SITE_TYPE is stored as text, while DATE_PARSABLE and
     * DEFAULT_ALERT are stored as integers.
     */
    public static abstract class Category implements BaseColumns {
        public static final String TABLE_NAME = "category";
        public static final String SITE_ID = "site_id";
        public static final String NAME = "name";
        public static final String NAME_ENG = "name_eng";
        public static final String URL = "url";
        public static final String SITE_TYPE = "site_type";
        public static final String DATE_PARSABLE = "date_parsable";
        public static final String DATE_FORMAT = "date_format";
        public static final String DEFAULT_ALERT = "default_alert";
        public static final String SORT_ORDER = "sort_order";
    }

    /**
     * NewsDb seeds this table with a single row whose _ID, site and category values are all 1.
     */
    public static abstract class CurrentContext implements BaseColumns {
        public static final String TABLE_NAME = "current_context";
        public static final String SITE_ID = "site_id";
        public static final String CATEGORY_ID = "category_id";
    }

    public static abstract class NewsArchive implements BaseColumns {
        public static final String TABLE_NAME = "news_archive";
        public static final String REF_ID = "ref_id";
        public static final String SITE = "site";
        public static final String TITLE = "title";
        public static final String CATEGORY_ID = "category_id";
        public static final String DESCRIPTION = "description";
        /**
         * The stored column name differs from the constant's name, so SQL must use this constant
         * rather than the word timestamp.
         */
        public static final String TIMESTAMP = "timstmp";
        public static final String PUB_DATE_STRING = "pub_date_str";
        public static final String LINK = "link";
        public static final String THUMBNAIL = "thumbnail";
        public static final String HIDE = "hide";
        public static final String IS_UNREAD = "unread";
        public static final String BATCH_ID = "batch";
        public static final String ALERT_BATCH = "alert_batch";
        public static final String SITE_TYPE = "site_type";
    }
}
