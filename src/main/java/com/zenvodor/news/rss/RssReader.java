package com.zenvodor.news.rss;

import android.util.Xml;

import com.zenvodor.commons.analytics.Analytics;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.listener.OnNewsPullListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a category's feed over HTTP.
 */
public class RssReader {

    /**
     * The list shows 50 items, so no more are read.
     */
    private static final int MAX_ITEMS = 50;

    /**
     * The limit applies to connecting and to each read on its own, so a slow but steady feed can
     * take longer in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Items reach the listener as they are read. On an error the items read so far are returned.
     */
    public static NewsBucket getFeed(SiteContext siteContext, OnNewsPullListener onNewsPullListener) {
        // The handler throws MaxItemsFetchedSAXException once MAX_ITEMS items are read. That early
        // end is not reported as an error.
        RssXmlPullParserHandler handler = new RssXmlPullParserHandler(siteContext, MAX_ITEMS,
                onNewsPullListener);
        String url = siteContext.getNewsCategory().getUrl();
        HttpURLConnection connection = null;
        try {
            // A url that is not http or https fails this cast; the exception is caught and
            // reported below.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            InputStream inputStream = connection.getInputStream();

            XmlPullParser xpp = Xml.newPullParser();
            // With namespaces on, a prefixed tag is given as its namespace and local name.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // No encoding given, so the parser takes the one the document declares.
            xpp.setInput(inputStream, null);

            // The handler gets the parser events as a SAX handler would: start, text and end of
            // each element.
            handler.startDocument();
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    handler.startElement(xpp);
                } else if (eventType == XmlPullParser.TEXT) {
                    handler.characters(xpp);
                } else if (eventType == XmlPullParser.END_TAG) {
                    handler.endElement(xpp);
                }
            }
            handler.endDocument();
        } catch (RssXmlPullParserHandler.MaxItemsFetchedSAXException e) {
            // Enough items were read.
        } catch (Exception e) {
            Analytics.sendException("Unable to read the feed " + url, e, false);
        } finally {
            // The connection is closed on every path, also after an early stop.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The items read before any early stop or error.
        return handler.getFeed();
    }
}
