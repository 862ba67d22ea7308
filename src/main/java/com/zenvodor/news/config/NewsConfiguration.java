package com.zenvodor.news.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsConfiguration {
    public interface PUB_DATE_FORMAT {
        /**
         * Patterns for RSS and Atom publication dates, parsed with the device's default locale.
         */
        SimpleDateFormat RSS = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.getDefault());
        SimpleDateFormat ATOM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        SimpleDateFormat NONE = new SimpleDateFormat();
    }
}
