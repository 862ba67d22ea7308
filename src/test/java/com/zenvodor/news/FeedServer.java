package com.zenvodor.news;

import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.db.schema.NewsDb;
import com.zenvodor.news.service.SiteService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * An HTTP server on 127.0.0.1 that serves the feeds a test puts in it.
 */
public class FeedServer {

    private final HttpServer server;
    private final Map<String, String> feeds = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every request is counted, including those for paths with no feed.
            hits.merge(path, 1, Integer::sum);
            String feed = feeds.get(path);
            byte[] body = (feed == null ? "" : feed).getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body, as for a 404 or an empty feed; 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(feed == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Serves the feed at the path and gives its url.
     */
    public String put(String path, String feed) {
        // Putting a path again replaces what later requests get, and its hit count is kept.
        feeds.put(path, feed);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Points the category at the url, in the database and in the sites the app keeps loaded: the
     * list of all sites and the list of the category's type, whose site objects are apart.
     */
    public static void pointCategoryAt(NewsCategory category, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // The stored row is updated so that categories read again from the database carry the new
        // url.
        new NewsDb().getWritableDatabase().update("category", values, "_id=?",
                new String[]{String.valueOf(category.getId())});
        SiteService service = new SiteService();
        for (NewsSite site : Stream.concat(service.getSites().stream(),
                service.getSites(category.getSiteType()).stream()).toList()) {
            for (NewsCategory loaded : site.getNewsCategories()) {
                // Loaded categories are matched by id, since they are other objects than the one
                // passed.
                if (loaded.getId() == category.getId()) {
                    loaded.setUrl(url);
                }
            }
        }
        // The passed object is updated as well, for callers that still hold it.
        category.setUrl(url);
    }

    /**
     * An RSS 2.0 document of items given as title, link, pubDate triples.
     */
    public static String rss(String... fields) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\"><channel><title>Feed</title>");
        // Fields must come in threes; a short tail throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 3) {
            // Values are appended unescaped, so markup characters in them end up in the XML as
            // they are.
            xml.append("<item><title>").append(fields[i]).append("</title><link>")
                    .append(fields[i + 1]).append("</link><description>About ").append(fields[i])
                    .append("</description><pubDate>").append(fields[i + 2]).append("</pubDate></item>");
        }
        return xml.append("</channel></rss>").toString();
    }
}
