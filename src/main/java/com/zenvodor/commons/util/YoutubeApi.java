package com.zenvodor.commons.util;

import android.content.SharedPreferences;

import com.zenvodor.commons.analytics.Analytics;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.listener.OnNewsPullListener;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.NewsBucket;
import com.zenvodor.news.rss.RssItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calls to the YouTube Data API v3 search endpoint: a channel's newest videos and its live stream.
 */
public class YoutubeApi {

    // Key prefixes: the time of a channel's last successful video pull (NewsDb clears these on
    // upgrade), and a channel's live video id with the time it was found.
    private static final String LAST_CHECK_PREFIX = "VID_LST_CHK";
    private static final String LIVE_ID_PREFIX = "LIVE_VID_ID";
    private static final String LIVE_CHECK_PREFIX = "LIVE_VID_CHK";

    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long LIVE_CHECK_INTERVAL = 30 * 60 * 1000;

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    /**
     * The channel's videos published since its last successful pull (all of its newest on the
     * first pull), newest first. Each item goes to the bucket and to the listener as it is read.
     * A failed call is reported and gives the items read so far; the kept time then stays, so the
     * next pull asks again from there.
     */
    public static NewsBucket pullVideos(SiteContext siteContext, OnNewsPullListener listener) {
        NewsBucket newsBucket = new NewsBucket();
        // For a YouTube category, the url field holds the channel id, which goes into the query
        // and the preference keys.
        String channelId = siteContext.getNewsCategory().getUrl();
        String checkKey = LAST_CHECK_PREFIX + channelId;
        // A null context means the application's preferences.
        SharedPreferences pref = Pref.get(null);
        // The time is taken before the call, so a video published while it runs comes next time.
        long pullTime = System.currentTimeMillis();
        try {
            String query = "search?part=snippet&channelId=" + channelId + "&type=video&order=date&maxResults="
                    + Config.YOUTUBE_PAGE_SIZE;
            // With no kept time, the filter is left out and up to YOUTUBE_PAGE_SIZE of the newest
            // videos come back.
            if (pref.contains(checkKey)) {
                query += "&publishedAfter="
                        + URLEncoder.encode(rfc3339().format(new Date(pref.getLong(checkKey, 0))), "UTF-8");
            }
            JSONArray items = search(query);
            for (int i = 0; i < items.length(); i++) {
                JSONObject video = items.getJSONObject(i);
                JSONObject snippet = video.getJSONObject("snippet");
                // A missing or unparsable publishedAt throws, which ends the loop. The items read
                // before it stay in the bucket, and no time is kept.
                Date publishedAt = rfc3339().parse(snippet.getString("publishedAt"));

                RssItem rssItem = new RssItem();
                rssItem.setSiteType(SiteType.YOUTUBE);
                rssItem.setSite(siteContext.getNewsSite().getName());
                rssItem.setTitle(snippet.optString("title"));
                rssItem.setDescription(snippet.optString("description"));
                // Only the video id comes from the search result; the watch link is built from it.
                rssItem.setLink(WATCH_URL + video.getJSONObject("id").getString("videoId"));
                rssItem.setThumbnail(getThumbnail(snippet.optJSONObject("thumbnails")));
                rssItem.setTimestamp(publishedAt);
                rssItem.setPubDate(RssItem.DISPLAY_DATE_FORMATTER.format(publishedAt));

                newsBucket.addItem(rssItem);
                if (listener != null) {
                    listener.onNewsPull(rssItem);
                }
            }
            // The time is kept only after every item was read, so any error above leaves the old
            // time in place.
            pref.edit().putLong(checkKey, pullTime).apply();
        } catch (Exception e) {
            Analytics.sendException("YouTube videos of channel " + channelId, e, false);
        }
        return newsBucket;
    }

    /**
     * The id of the channel's live video now, or null when it is not live or the call fails. An id
     * found less than 30 minutes ago is given again without a call, unless skipTimeCheck is set.
     */
    public static String getLiveStream(String channelId, boolean skipTimeCheck) {
        SharedPreferences pref = Pref.get(null);
        String idKey = LIVE_ID_PREFIX + channelId;
        String checkKey = LIVE_CHECK_PREFIX + channelId;
        String videoId = pref.getString(idKey, null);
        // When the channel was not live, no id is kept, so every call goes to the API. A kept id
        // is reused only within LIVE_CHECK_INTERVAL.
        if (!skipTimeCheck && videoId != null
                && System.currentTimeMillis() - pref.getLong(checkKey, 0) < LIVE_CHECK_INTERVAL) {
            return videoId;
        }
        try {
            JSONArray items = search("search?part=snippet&channelId=" + channelId + "&eventType=live&type=video");
            // Only the first live video is taken.
            videoId = items.length() == 0 ? null : items.getJSONObject(0).getJSONObject("id").getString("videoId");
            // A null id removes the kept one, so an ended stream is not given again.
            pref.edit().putString(idKey, videoId).putLong(checkKey, System.currentTimeMillis()).apply();
            return videoId;
        } catch (Exception e) {
            Analytics.sendException("YouTube live stream of channel " + channelId, e, false);
            return null;
        }
    }

    /**
     * The items of a search call; an HTTP error status throws from getInputStream.
     */
    private static JSONArray search(String query) throws IOException, JSONException {
        // The key is appended last, so every query must already hold the "?" after the endpoint
        // name.
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.YOUTUBE_API_URL + query + "&key="
                + Config.YOUTUBE_API_KEY).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // A response without "items" throws JSONException, which the callers catch and report.
            return new JSONObject(out.toString("UTF-8")).getJSONArray("items");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The largest of the snippet's thumbnails: high, then medium, then default; "" when none.
     */
    private static String getThumbnail(JSONObject thumbnails) {
        if (thumbnails != null) {
            // The sizes are tried from largest to smallest, and the first one present is taken.
            for (String size : new String[]{"high", "medium", "default"}) {
                JSONObject thumbnail = thumbnails.optJSONObject(size);
                if (thumbnail != null) {
                    // optString gives "" when the size has no url.
                    return thumbnail.optString("url");
                }
            }
        }
        return "";
    }

    /**
     * RFC 3339 in UTC, as the API writes publishedAt, e.g. 2026-12-01T10:00:00Z. A new instance per
     * use, since pulls run on several threads.
     */
    private static SimpleDateFormat rfc3339() {
        // The Z is a literal, so the parser reads only UTC times written with Z, with no fraction
        // of a second and no offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
