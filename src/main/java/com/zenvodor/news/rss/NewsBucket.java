/*
 * Collects RssItem objects in insertion order; getAllItems returns the live list itself, so
 * callers see and can change later additions.
 */
package com.zenvodor.news.rss;

import java.util.ArrayList;
import java.util.List;

public class NewsBucket {
	
	private List<RssItem> rssItemList;

	public NewsBucket() {
		rssItemList = new ArrayList<RssItem>(100);
	}
	
	public void addItem(RssItem rssItem) {
		rssItemList.add(rssItem);
	}
	
	public void addAll(List<RssItem> rssItems){
		rssItemList.addAll(rssItems);
	}
	
	public List<RssItem> getAllItems() {
		return rssItemList;
	}

}
