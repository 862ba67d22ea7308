package com.zenvodor.news.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsConfiguration {
    public interface PUB_DATE_FORMAT {
        /**
         * Patterns for RSS and Atom publication dates, parsed in English, the language of their
         * day and month names. The Atom zone takes "Z" or an offset such as "+0530".
         */
        SimpleDateFormat RSS = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        SimpleDateFormat ATOM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXX", Locale.ENGLISH);
        SimpleDateFormat NONE = new SimpleDateFormat();
    }
}
