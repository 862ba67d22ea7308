/*
 * Starts the app's screens from a given activity. Each in-app method builds an explicit intent for
 * one activity class, adds what that screen takes, and starts it on top of the caller. Web pages
 * get their address as a url extra, and an RSS item is opened through its link. YouTube links
 * leave the app through an implicit view intent.
 */
package com.zenvodor.commons.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.ui.activity.AdActivity;
import com.zenvodor.news.ui.activity.MainActivity;
import com.zenvodor.news.ui.activity.PromoActivity;
import com.zenvodor.news.ui.activity.SettingsActivity;
import com.zenvodor.news.ui.activity.WebActivity;

/**
 * Opens the app's screens.
 */
public class ScreenNavigator {

    public static void toHome(Activity activity, SiteType siteType) {
        // MainActivity.withSiteType adds the chosen site type to the intent before the home screen
        // is started.
        activity.startActivity(MainActivity.withSiteType(new Intent(activity, MainActivity.class), siteType));
    }

    public static void toSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void toPromo(Activity activity) {
        activity.startActivity(new Intent(activity, PromoActivity.class));
    }

    public static void toAdvertisement(Activity activity) {
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    public static void navigateToWebActivity(String url, Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        // The url goes under the key named by WebActivity's own constant, ARG_URL.
        intent.putExtra(WebActivity.ARG_URL, url);
        activity.startActivity(intent);
    }

    public static void navigateToWebActivity(RssItem rssItem, Activity activity) {
        navigateToWebActivity(rssItem.getLink(), activity);
    }

    /**
     * The video opens in whatever app plays its link.
     */
    public static void navigateToYoutubeVideoActivity(String link, Activity activity) {
        // Uri.parse does not check the link, and startActivity throws ActivityNotFoundException
        // when no installed app can view it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
