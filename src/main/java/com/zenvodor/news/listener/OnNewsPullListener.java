package com.zenvodor.news.listener;

import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.rss.RssItem;

/**
 * Receives each item as a feed or channel is read.
 */
public interface OnNewsPullListener {

    /**
     * Varargs, though the pulls shown pass one item per call.
     */
    void onNewsPull(RssItem... rssItem);

    /**
     * The site and category that the next items belong to.
     */
    void setSiteContext(SiteContext siteContext);
}
