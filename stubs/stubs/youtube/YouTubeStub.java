package stubs.youtube;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the YouTube Data API v3's playlistItems list call
 * (GET https://youtube.googleapis.com/youtube/v3/playlistItems) on loopback. It answers from a
 * JSON data file mapping each playlistId to an array of {"videoId", "title"}, in the API's
 * response shape, and with the API's 404 playlistNotFound error for an unknown playlist.
 * Its root URL is http://127.0.0.1:<port>/.
 */
public class YouTubeStub {

    public static HttpServer start(Path dataFile) throws IOException {
        JsonObject playlists = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/playlistItems", exchange -> {
            String playlistId = null;
            // Only playlistId is read; unlike the API, a request without key or part is not
            // rejected, and maxResults and pageToken do nothing.
            for (String param : exchange.getRequestURI().getRawQuery().split("&"))
                if (param.startsWith("playlistId="))
                    playlistId = URLDecoder.decode(param.substring(11), StandardCharsets.UTF_8);
            JsonObject body = new JsonObject();
            int status = 200;
            if (playlists.has(playlistId)) {
                JsonArray items = new JsonArray();
                for (JsonElement video : playlists.getAsJsonArray(playlistId)) {
                    JsonObject resourceId = new JsonObject();
                    resourceId.addProperty("kind", "youtube#video");
                    resourceId.add("videoId", video.getAsJsonObject().get("videoId"));
                    JsonObject snippet = new JsonObject();
                    snippet.addProperty("playlistId", playlistId);
                    snippet.addProperty("position", items.size());
                    snippet.add("title", video.getAsJsonObject().get("title"));
                    snippet.add("resourceId", resourceId);
                    // Unlike the API's items, these carry no id or etag.
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#playlistItem");
                    item.add("snippet", snippet);
                    items.add(item);
                }
                JsonObject pageInfo = new JsonObject();
                // The API pages its results, five by default, and adds a nextPageToken; this
                // returns the whole playlist as one page.
                pageInfo.addProperty("totalResults", items.size());
                pageInfo.addProperty("resultsPerPage", items.size());
                body.addProperty("kind", "youtube#playlistItemListResponse");
                body.add("items", items);
                body.add("pageInfo", pageInfo);
            } else {
                status = 404;
                String message = "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.";
                JsonObject cause = new JsonObject();
                cause.addProperty("message", message);
                cause.addProperty("domain", "youtube.playlistItem");
                cause.addProperty("reason", "playlistNotFound");
                cause.addProperty("location", "playlistId");
                cause.addProperty("locationType", "parameter");
                JsonArray errors = new JsonArray();
                errors.add(cause);
                JsonObject error = new JsonObject();
                error.addProperty("code", 404);
                error.addProperty("message", message);
                error.add("errors", errors);
                body.add("error", error);
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
