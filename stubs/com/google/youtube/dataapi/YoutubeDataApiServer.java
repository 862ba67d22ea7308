// Stand-in for the YouTube Data API v3 search endpoint, a local HTTP server answering from a list of videos.
package com.google.youtube.dataapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET .../search on 127.0.0.1 from its videos: filtered by channelId, by eventType=live
 * (live ones only) and by publishedAfter (strictly after), newest first, cut to maxResults
 * (default 5, as the API). Any other path gives 404. Each video is a JSON object with videoId,
 * channelId, title, description, publishedAt (RFC 3339), thumbnail (a url) and live.
 */
public class YoutubeDataApiServer {

    private final HttpServer server;

    private final List<JSONObject> videos = new ArrayList<JSONObject>();

    private Map<String, String> lastQuery;

    private int requestCount;

    /**
     * @param videosJson a JSON array of videos
     */
    public YoutubeDataApiServer(String videosJson) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        addVideos(videosJson);
    }

    /**
     * @param videosFile a file holding a JSON array of videos
     */
    public YoutubeDataApiServer(File videosFile) throws IOException, JSONException {
        this(new String(Files.readAllBytes(videosFile.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Adds the videos of a JSON array, e.g. one published after an earlier pull.
     */
    public synchronized void addVideos(String videosJson) throws JSONException {
        JSONArray array = new JSONArray(videosJson);
        for (int i = 0; i < array.length(); i++) {
            videos.add(array.getJSONObject(i));
        }
    }

    public YoutubeDataApiServer start() {
        server.start();
        return this;
    }

    /**
     * The base url, ending in "/", for Config.YOUTUBE_API_URL.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The decoded parameters of the last request, or null before any.
     */
    public synchronized Map<String, String> lastQuery() {
        return lastQuery;
    }

    /**
     * The number of requests answered, whatever their path.
     */
    public synchronized int requestCount() {
        return requestCount;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requestCount++;
        lastQuery = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                lastQuery.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        try {
            // Neither key nor part is checked; the real API rejects a request without them.
            if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/search")) {
                send(exchange, 200, search(lastQuery).toString());
            } else {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            }
        } catch (JSONException e) {
            send(exchange, 500, "{\"error\":{\"code\":500,\"message\":\"" + e.getMessage() + "\"}}");
        }
    }

    private JSONObject search(Map<String, String> params) throws JSONException {
        String channelId = params.get("channelId");
        boolean liveOnly = "live".equals(params.get("eventType"));
        Instant after = params.containsKey("publishedAfter") ? Instant.parse(params.get("publishedAfter")) : null;

        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject video : videos) {
            if ((channelId == null || channelId.equals(video.optString("channelId")))
                    && (!liveOnly || video.optBoolean("live"))
                    && (after == null || publishedAt(video).isAfter(after))) {
                found.add(video);
            }
        }
        found.sort(Comparator.comparing(YoutubeDataApiServer::publishedAt).reversed());
        // Taken as given, while the API accepts only 0 to 50.
        int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;

        JSONArray items = new JSONArray();
        for (JSONObject video : found.subList(0, Math.min(maxResults, found.size()))) {
            JSONObject thumbnail = new JSONObject().put("url", video.optString("thumbnail"));
            JSONObject snippet = new JSONObject()
                    .put("publishedAt", video.getString("publishedAt"))
                    .put("channelId", video.optString("channelId"))
                    .put("title", video.optString("title"))
                    .put("description", video.optString("description"))
                    .put("thumbnails", new JSONObject().put("default", thumbnail).put("high", thumbnail))
                    .put("liveBroadcastContent", video.optBoolean("live") ? "live" : "none");
            items.put(new JSONObject()
                    .put("kind", "youtube#searchResult")
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("videoId")))
                    .put("snippet", snippet));
        }
        // There is no pageInfo or nextPageToken, so results end at one page, where the API lets a
        // caller page on.
        return new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
    }

    private static Instant publishedAt(JSONObject video) {
        return Instant.parse(video.optString("publishedAt"));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
