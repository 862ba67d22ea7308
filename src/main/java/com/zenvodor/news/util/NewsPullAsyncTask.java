/*
 * Saves pulled news items that are not yet archived and reports each saved one as progress.
 * doInBackground only records the site context and returns null; onNewsPull needs that context, or
 * one given through setSiteContext, before its first call.
 */
package com.zenvodor.news.util;

import android.os.AsyncTask;

import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.listener.OnNewsPullListener;
import com.zenvodor.news.rss.NewsBucket;
import com.zenvodor.news.rss.RssItem;

public class NewsPullAsyncTask extends AsyncTask<SiteContext, RssItem, NewsBucket> implements
		OnNewsPullListener {

	private SiteContext siteContext;

	/**
	 * Creation time in seconds, shared as batch id by every item this task saves.
	 */
	private long batchId = System.currentTimeMillis() / 1000;

	@Override
	protected NewsBucket doInBackground(SiteContext... siteContext) {
		if (siteContext != null) {
			this.siteContext = siteContext[0];
		}
		return null;
	}

	@Override
	public void onNewsPull(RssItem... rssItem) {
		NewsArchiveDs newsArchiveDs = new NewsArchiveDs();
		// Only the first item passed is checked, saved and tagged.
		if (!newsArchiveDs.isNewsExists(rssItem[0])) {
			rssItem[0].setNew(true);
			rssItem[0].setBatchId(batchId);
			newsArchiveDs.add(siteContext.getNewsCategory(), rssItem[0]);
			if (rssItem[0].getId() != -1) {
				publishProgress(rssItem);
			}
		}
	}

	@Override
	public void setSiteContext(SiteContext siteContext) {
		this.siteContext = siteContext;
	}
}
