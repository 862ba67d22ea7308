/*
 * Loads all sites and per-type site lists from SiteDs once, at construction, and serves them from
 * memory afterwards. It also builds the key string for a site category's alert.
 */
package com.zenvodor.news.dto;

import com.zenvodor.news.db.ds.SiteDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.util.Const;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsMaster {
    private List<NewsSite> newsSites;
    private Map<SiteType, List<NewsSite>> siteTypeMap;

    public NewsMaster() {
        this.init();
    }

    public List<NewsSite> getNewsSites(SiteType siteType) {
        // Returns null for any type that init did not put in the map.
        return this.siteTypeMap.get(siteType);
    }

    public List<NewsSite> getNewsSites() {
        return this.newsSites;
    }

    protected void init() {
        this.newsSites = new SiteDs().getAll();
        this.siteTypeMap = new HashMap<>();
        this.siteTypeMap.put(SiteType.FEED, new SiteDs().get(SiteType.FEED));
        this.siteTypeMap.put(SiteType.YOUTUBE_LIVE, new SiteDs().get(SiteType.YOUTUBE_LIVE));
        this.siteTypeMap.put(SiteType.YOUTUBE, new SiteDs().get(SiteType.YOUTUBE));
        this.siteTypeMap.put(SiteType.WEB, new SiteDs().get(SiteType.WEB));

    }

    public static String getAlertKey(NewsSite newsSite, NewsCategory newsCategory) {
        // Whitespace is stripped from both English names: site "Daily Post" and category "World
        // News" give ALERT_KEY_PREFIX + "DailyPost_WorldNews".
        return Const.ALERT_KEY_PREFIX + newsSite.getNameEng().replaceAll("\\s+", "") + "_" + newsCategory.getNameEng().replaceAll("\\s+", "") ;
    }
}
