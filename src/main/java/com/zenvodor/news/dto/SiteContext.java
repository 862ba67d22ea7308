package com.zenvodor.news.dto;

import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;

import java.io.Serializable;

/**
 * Serializable, but NewsSite does not implement Serializable, so serializing with a non-null
 * site fails unless NewsSite or a subclass implements it.
 */
public class SiteContext implements Serializable {
    private NewsSite newsSite;
    private NewsCategory newsCategory;

    public SiteContext(NewsSite newsSite,
        NewsCategory newsCategory) {
        this.newsSite = newsSite;
        this.newsCategory = newsCategory;
    }

    public NewsSite getNewsSite() {
        return newsSite;
    }

    public void setNewsSite(NewsSite newsSite) {
        this.newsSite = newsSite;
    }

    public NewsCategory getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(
        NewsCategory newsCategory) {
        this.newsCategory = newsCategory;
    }
}
