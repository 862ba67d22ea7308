/*
 * Holds one category row: its names, source url, source kind, alert flags and the date pattern of
 * its feed. Being Serializable, it can be passed whole as a serialized object. Equality and hash
 * use only the id, so two copies with different fields count as one in sets and maps. The date
 * pattern is kept as text and turned into a parser each time it is asked for.
 */
package com.zenvodor.news.db.model;

import com.zenvodor.news.config.NewsConfiguration;
import com.zenvodor.news.enums.SiteType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A news category as stored in the category table. Identity is the id.
 */
public class NewsCategory implements Serializable {

    /**
     * This is the fixed version for Java serialization, so a field change that old serialized
     * forms cannot match needs a new value here.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String nameEng;
    private String url;
    private SiteType siteType;
    private boolean isAlertSupported;
    private boolean isAlertEnabledByDefault;
    /**
     * This is the stored pattern text of the feed's dates; while it is null, getDateFormatAsSdf
     * gives null.
     */
    private String dateFormat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SiteType getSiteType() {
        return siteType;
    }

    public void setSiteType(SiteType siteType) {
        this.siteType = siteType;
    }

    public boolean isAlertSupported() {
        return isAlertSupported;
    }

    public void setAlertSupported(boolean alertSupported) {
        isAlertSupported = alertSupported;
    }

    public boolean isAlertEnabledByDefault() {
        return isAlertEnabledByDefault;
    }

    public void setAlertEnabledByDefault(boolean alertEnabledByDefault) {
        isAlertEnabledByDefault = alertEnabledByDefault;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * The parser of the stored pattern. A pattern of a PUB_DATE_FORMAT constant gives that very
     * constant, since the feed parser tells the Atom format by identity.
     */
    public SimpleDateFormat getDateFormatAsSdf() {
        if (dateFormat == null) {
            return null;
        }
        // Patterns are compared by toPattern, so a stored string equal to the RSS constant's
        // pattern gives that shared instance itself, not a copy.
        for (SimpleDateFormat known : new SimpleDateFormat[]{NewsConfiguration.PUB_DATE_FORMAT.RSS,
                NewsConfiguration.PUB_DATE_FORMAT.ATOM, NewsConfiguration.PUB_DATE_FORMAT.NONE}) {
            if (dateFormat.equals(known.toPattern())) {
                return known;
            }
        }
        // Any other pattern gets a new English-locale parser, so month and day names parse
        // whatever the device locale is; an invalid pattern makes this constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    }

    @Override
    public String toString() {
        // Views that render items through toString show the name; it is null when no name was set.
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared: two objects with id 7 and different names are equal, and the
        // instanceof check makes null unequal.
        return obj instanceof NewsCategory && ((NewsCategory) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which matches equals.
        return id;
    }
}
