/*
 * Describes one entry of the news feed configuration: a site, one of its categories, the URL to
 * fetch, its site type, and its alert and date-format settings. NewsDb reads these entries to seed
 * the site and category tables, and a NewsSite can be built from one. Identity follows the site
 * name only, so entries for different categories of one site compare equal. Per-entry ids come
 * from getCategoryId instead.
 */
package com.zenvodor.news.dto;

import com.zenvodor.news.enums.SiteType;

import java.text.SimpleDateFormat;

public class News {

    private String name;
    private String nameEng;
    /**
     * Entries are feeds unless setSiteType changes this.
     */
    private SiteType siteType = SiteType.FEED;
    private String category;
    private String categoryEng;
    private String url;
    private boolean isAlertSupported;
    private boolean isAlertEnabledByDefault;
    private SimpleDateFormat dateFormat;
    private int sortOrder;

    public News(String name, String nameEng, String category, String categoryEng, String url, boolean isAlertSupported, SimpleDateFormat dateFormat) {
        this.name = name;
        this.nameEng = nameEng;
        this.category = category;
        this.categoryEng = categoryEng;
        this.url = url;
        this.isAlertSupported = isAlertSupported;
        this.dateFormat = dateFormat;
    }

    /**
     * Reuses name as nameEng and category as categoryEng.
     */
    public News(String name, String category, String url, boolean isAlertSupported, SimpleDateFormat dateFormat) {
        this(name, name, category, category, url, isAlertSupported, dateFormat);
    }

    /**
     * Derived from the name's String hash, so all entries of one site share this id.
     */
    public int getSiteId() {
        return this.name.hashCode();
    }

    public int getCategoryId() {
        // Hashes the URL followed by the site type's string form, so the same URL registered under
        // two site types yields two different strings and usually two ids.
        return (this.url + this.siteType).hashCode();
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryEng() {
        return categoryEng;
    }

    public void setCategoryEng(String categoryEng) {
        this.categoryEng = categoryEng;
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

    /**
     * Returns this so the call can be chained onto a constructor.
     */
    public News setSiteType(SiteType siteType) {
        this.siteType = siteType;
        return this;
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

    public News setAlertEnabledByDefault(boolean isAlertEnabledByDefault) {
        this.isAlertEnabledByDefault = isAlertEnabledByDefault;
        return this;
    }

    /**
     * Returns the pattern text, not the formatter; dateFormat must be set or this throws.
     */
    public String getDateFormat() {
        return this.dateFormat.toPattern();
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof News) {
            return this.getName().equals(((News) obj).getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getName().hashCode();
    }
}
