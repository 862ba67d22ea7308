/*
 * Picks categories of a news site by site type by scanning the site's own category list, and loads
 * a single category by id through CategoryDs.
 */
package com.zenvodor.news.service;

import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.enums.SiteType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryService {

    /**
     * Returns the first category whose type matches; when none matches it falls back to the site's
     * first category of any type, and a site with no categories makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public NewsCategory getFirstCategory(NewsSite newsSite, SiteType siteType) {
        for (NewsCategory newsCategory : newsSite.getNewsCategories()) {
            if (newsCategory.getSiteType() == siteType) {
                return newsCategory;
            }
        }
        return newsSite.getNewsCategories().get(0);
    }

    public List<NewsCategory> getCategories(NewsSite newsSite, SiteType... siteType) {
        List<SiteType> siteTypes = Arrays.asList(siteType);

        List<NewsCategory> newsCategories = new ArrayList<>();
        for (NewsCategory newsCategory : newsSite.getNewsCategories()) {
            if (siteTypes.contains(newsCategory.getSiteType())) {
                newsCategories.add(newsCategory);
            }
        }

        return newsCategories;
    }

    public NewsCategory getCategory(int categoryId) {
        return new CategoryDs().get(categoryId);
    }
}
