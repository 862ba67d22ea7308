/*
 * Models one news site: id, names, an ad-site flag and its categories. Categories are loaded from
 * CategoryDs the first time they are asked for and then cached. Equality and hashing use only the
 * name, and a site also compares equal to a News entry with the same name, so configuration
 * entries can be used to search lists of sites.
 */
package com.zenvodor.news.db.model;

import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.dto.News;

import java.util.List;

public class NewsSite {
    private int id;
    private String name;
    private String nameEng;
    private List<NewsCategory> newsCategories;
    private boolean isAdSite;

    public NewsSite() {
    }

    /**
     * Copies only the two names. The id stays 0, the ad flag stays false, and categories stay
     * unloaded until first requested.
     */
    public NewsSite(News news) {
        this.name = news.getName();
        this.nameEng = news.getNameEng();
    }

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

    public List<NewsCategory> getNewsCategories() {
        // Lazy load: once categories have been set or loaded, this never queries CategoryDs again.
        if (this.newsCategories == null) {
            this.newsCategories = new CategoryDs().get(this);
        }
        return this.newsCategories;
    }

    public void setNewsCategories(
        List<NewsCategory> newsCategories) {
        this.newsCategories = newsCategories;
    }

    public boolean isSingleCategory() {
        return this.getNewsCategories().size() == 1;
    }

    public void setAdSite(boolean adSite) {
        this.isAdSite = adSite;
    }

    public boolean isAdSite() {
        return isAdSite;
    }


    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // name must be non-null here and in hashCode, or these calls throw.
        if (obj instanceof NewsSite) {
            return this.name.equals(((NewsSite) obj).getName());
        } else if (obj instanceof News) {
            return this.name.equals(((News) obj).getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }
}
