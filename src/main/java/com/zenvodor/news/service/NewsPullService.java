/*
 * Gathers news for one site type across every configured site into a single bucket. pullFavorites
 * walks each site and each of its categories of that type, hands the listener the current site and
 * category, then calls pullNews. pullNews checks the category's alert setting and reads either an
 * RSS feed or a video list. Results from all categories are merged in the order they are visited.
 */
package com.zenvodor.news.service;

import android.support.annotation.NonNull;

import com.zenvodor.commons.GlobalApp;
import com.zenvodor.commons.util.YoutubeApi;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.listener.OnNewsPullListener;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.NewsBucket;
import com.zenvodor.news.rss.RssReader;

import java.util.List;

public class NewsPullService {

    @NonNull
    public NewsBucket pullFavorites(@NonNull SiteType siteType, @NonNull OnNewsPullListener onNewsPullListener) {
        NewsBucket allNewsBucket = new NewsBucket();
        // Any exception or error stops the whole scan, and the items collected up to that point
        // are still returned.
        try {
            List<NewsSite> newsList = new SiteService().getSites(siteType, false);
            for (NewsSite newsSite : newsList) {
                for (NewsCategory newsCategory : newsSite.getNewsCategories()) {
                    if (newsCategory.getSiteType() == siteType) {
                        onNewsPullListener.setSiteContext(new SiteContext(newsSite, newsCategory));
                        NewsBucket newsBucket = pullNews(new SiteContext(newsSite, newsCategory), onNewsPullListener);
                        allNewsBucket.addAll(newsBucket.getAllItems());
                    }
                }
            }
        } catch (Throwable t) {
            //ignored
        }
        return allNewsBucket;
    }

    private NewsBucket pullNews(SiteContext siteContext, OnNewsPullListener onNewsPullListener) {
        String key = NewsMaster.getAlertKey(siteContext.getNewsSite(), siteContext.getNewsCategory());
        // A category whose alert is on by default counts as enabled only while no preference has
        // been saved for its key; once one is saved, Pref.isAlertNewsFor alone decides.
        boolean isShowAlertByDefault = siteContext.getNewsCategory().isAlertEnabledByDefault() && !Pref.contains(GlobalApp.getAppContext(), key);
        if (isShowAlertByDefault || Pref.isAlertNewsFor(GlobalApp.getAppContext(), key)) {
            // Categories of site types other than FEED and YOUTUBE give an empty bucket even when
            // their alert is enabled.
            if (siteContext.getNewsCategory().getSiteType() == SiteType.FEED) {
                return RssReader.getFeed(siteContext, onNewsPullListener);
            } else if (siteContext.getNewsCategory().getSiteType() == SiteType.YOUTUBE) {
                return YoutubeApi.pullVideos(siteContext, onNewsPullListener);
            } else {
                return new NewsBucket();
            }
        } else {
            return new NewsBucket();
        }
    }

}
