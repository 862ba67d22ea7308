/*
 * Serves the list of news sites from one NewsMaster shared by every instance, optionally prefixed
 * with a synthetic "Latest" entry for aggregate tabs.
 */
package com.zenvodor.news.service;

import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.util.Const;

import java.util.ArrayList;
import java.util.List;

public class SiteService {

    private static final NewsMaster NEWS_MASTER = new NewsMaster();

    public List<NewsSite> getSites() {
        return NEWS_MASTER.getNewsSites();
    }

    public List<NewsSite> getSites(SiteType siteType, boolean includeLatestSite) {
        List<NewsSite> newsSites = getSites(siteType);
        // The copy made by getSites(siteType) lets "Latest" be inserted without touching
        // NewsMaster's list; it is added only with two or more sites, so 3 sites give 4 entries
        // and 1 site stays 1.
        if (newsSites.size() > 1 && includeLatestSite) {
            NewsSite allNewsSite = new NewsSite();
            allNewsSite.setId(Const.LATEST_TAB_SITE_ID);
            allNewsSite.setName("Latest");
            newsSites.add(0, allNewsSite);
        }
        return newsSites;
    }

    public List<NewsSite> getSites(SiteType siteType) {
        return new ArrayList<>(NEWS_MASTER.getNewsSites(siteType));
    }

}
