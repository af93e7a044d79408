/*
 * Stands in for the web services the app calls: the YouTube Data API v3 (video search and the most
 * popular chart), Last.fm's artist.getinfo, the makeitpersonal lyrics service and the pictures they
 * link to. One HTTP server on 127.0.0.1 answers over stubs/data/web_services.json; the app reaches
 * it through the "vmusic.api.url" property that ApiClient reads. Key parameters are not checked.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebServices {

    private static final String NO_LYRICS = "Sorry, We don't have lyrics for this song yet.";
    private static final String[] PICTURE_SIZES = {"small", "medium", "large", "extralarge", "mega"};

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;
    private static byte[] picture;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            data = new JsonParser().parse(new InputStreamReader(
                    WebServices.class.getResourceAsStream("/web_services.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            picture = readAll(WebServices.class.getResourceAsStream("/web_services_picture.png"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/youtube/v3/search", WebServices::search);
        server.createContext("/youtube/v3/videos", WebServices::mostPopular);
        server.createContext("/2.0/", WebServices::artistInfo);
        server.createContext("/lyrics", WebServices::lyrics);
        // Every picture path gets the same PNG bytes, whatever the path or its size parameter
        // names, so all artists and videos share one picture.
        server.createContext("/images/", exchange -> send(exchange, 200, "image/png", picture));
        server.createContext("/embed/", WebServices::embed);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("vmusic.api.url", baseUrl);
    }

    /** Videos whose titles hold every word of q; videoCategoryId narrows them to one category. */
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String> words = words(query.get("q"));
        String category = query.get("videoCategoryId");
        JsonArray items = new JsonArray();
        // Matches come in the data file's order, while the YouTube API orders search results by
        // relevance unless an order parameter asks otherwise.
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (category != null && !category.equals(video.get("categoryId").getAsString())) continue;
            if (!holdsAll(video.get("title").getAsString(), words)) continue;
            if (items.size() == maxResults(query)) break;
            JsonObject id = new JsonObject();
            id.addProperty("videoId", video.get("id").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet(video));
            items.add(item);
        }
        sendJson(exchange, 200, list(items));
    }

    /** The chart of one category: its videos by view count, most viewed first. */
    private static void mostPopular(HttpExchange exchange) throws IOException {
        // Every request to the videos path is answered as the most popular chart. The chart, id
        // and part parameters are not read, so a request for videos by id also gets the chart.
        Map<String, String> query = query(exchange);
        String category = query.get("videoCategoryId");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (category == null || category.equals(video.get("categoryId").getAsString())) {
                videos.add(video);
            }
        }
        videos.sort((a, b) -> Long.compare(b.get("views").getAsLong(), a.get("views").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject video : videos.subList(0, Math.min(videos.size(), maxResults(query)))) {
            JsonObject statistics = new JsonObject();
            statistics.addProperty("viewCount", String.valueOf(video.get("views").getAsLong()));
            JsonObject item = new JsonObject();
            item.addProperty("id", video.get("id").getAsString());
            item.add("snippet", snippet(video));
            item.add("statistics", statistics);
            items.add(item);
        }
        sendJson(exchange, 200, list(items));
    }

    /** Last.fm's artist.getinfo: the artist's pictures in five sizes, or error 6 for an unknown name. */
    private static void artistInfo(HttpExchange exchange) throws IOException {
        // The method and format parameters are not read, so any path under /2.0/ answers as
        // artist.getinfo in JSON. Last.fm serves other methods on that path and answers in XML
        // unless format=json is asked.
        Map<String, String> query = query(exchange);
        JsonObject answer = new JsonObject();
        JsonObject artist = find("artists", "name", query.get("artist"), null, null);
        if (artist == null) {
            answer.addProperty("error", 6);
            answer.addProperty("message", "The artist you supplied could not be found");
            answer.add("links", new JsonArray());
            sendJson(exchange, 200, answer);
            return;
        }
        JsonArray images = new JsonArray();
        for (String size : PICTURE_SIZES) {
            JsonObject image = new JsonObject();
            image.addProperty("#text", baseUrl + artist.get("picture").getAsString() + "?size=" + size);
            image.addProperty("size", size);
            images.add(image);
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", artist.get("name").getAsString());
        info.add("image", images);
        answer.add("artist", info);
        sendJson(exchange, 200, answer);
    }

    /** The song's lyrics as plain text, or the service's sentence for a song it doesn't have. */
    private static void lyrics(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject song = find("lyrics", "artist", query.get("artist"), "title", query.get("title"));
        String text = song == null ? NO_LYRICS : song.get("text").getAsString();
        send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The player page of one video: its title over its thumbnail. */
    private static void embed(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/embed/".length());
        JsonObject video = find("videos", "id", id, null, null);
        if (video == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Video unavailable</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String page = "<html><body><h3>" + video.get("title").getAsString() + "</h3><img src=\""
                + baseUrl + "/images/videos/" + id + ".png\" width=\"100%\"></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject snippet(JsonObject video) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", baseUrl + "/images/videos/" + video.get("id").getAsString() + ".png");
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumbnail);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
        snippet.addProperty("title", video.get("title").getAsString());
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** maxResults as the YouTube API reads it: 5 when absent. */
    private static int maxResults(Map<String, String> query) {
        // Any integer is taken here, while the YouTube API accepts only 0 to 50. A larger value
        // returns more items, and a negative one makes subList throw in mostPopular.
        return query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
    }

    /** The entry of a data list whose fields match the given values, ignoring case. */
    private static JsonObject find(String list, String field, String value, String otherField, String otherValue) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get(field).getAsString().equalsIgnoreCase(String.valueOf(value).trim())
                    && (otherField == null
                    || entry.get(otherField).getAsString().equalsIgnoreCase(String.valueOf(otherValue).trim()))) {
                return entry;
            }
        }
        return null;
    }

    private static boolean holdsAll(String title, List<String> words) {
        for (String word : words) {
            if (!title.toLowerCase(Locale.ROOT).contains(word)) return false;
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : String.valueOf(text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            List<String> parts = Arrays.asList(pair.split("=", 2));
            query.put(URLDecoder.decode(parts.get(0), "UTF-8"),
                    parts.size() > 1 ? URLDecoder.decode(parts.get(1), "UTF-8") : "");
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
