/*
 * Searches the catalogue anew on every request and ignores every parameter except q,
 * relatedToVideoId, videoEmbeddable, maxResults and pageToken, so a request that leaves out
 * others, such as part or key, still succeeds.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for video-search.example, the video search service, which can't be reached here.
 * GET /v1/search.php searches the catalogue in videos.json: a video matches "q" when it shares a
 * word with it (title, description or tags); with "relatedToVideoId" it must also share a tag with
 * that video and not be it; "videoEmbeddable=true" keeps only embeddable videos. It answers
 * "maxResults" hits (5 when not given, at most 50) from "pageToken" on, with the token of the next
 * page while hits remain, and gives each hit its id, snippet and three thumbnail sizes. A token it
 * did not issue is read as the app's own first next-page token: it answers the page after the first.
 */
final class VideoSearch implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!"GET".equals(request.method) || !"/v1/search.php".equals(request.path)) {
            return StandInServer.Reply.status(404, "not found");
        }
        Map<String, String> query = request.query;
        JsonArray catalogue = new JsonParser().parse(StandInServer.readFile("videos.json")).getAsJsonArray();

        Set<String> queryWords = words(query.get("q"));
        String relatedId = query.get("relatedToVideoId");
        Set<String> relatedTags = new HashSet<>();
        for (JsonElement element : catalogue) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("videoId").getAsString().equals(relatedId)) {
                relatedTags = words(video.get("tags").getAsString());
            }
        }
        boolean embeddableOnly = "true".equals(query.get("videoEmbeddable"));

        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : catalogue) {
            JsonObject video = element.getAsJsonObject();
            Set<String> tags = words(video.get("tags").getAsString());
            Set<String> text = words(video.get("title").getAsString() + " " + video.get("description").getAsString());
            text.addAll(tags);
            boolean matches = queryWords.isEmpty() || !Collections.disjoint(queryWords, text);
            boolean related = relatedId == null
                    || (!video.get("videoId").getAsString().equals(relatedId) && !Collections.disjoint(relatedTags, tags));
            if (matches && related && (!embeddableOnly || video.get("embeddable").getAsBoolean())) {
                hits.add(video);
            }
        }

        int maxResults = query.containsKey("maxResults") ? Math.min(Integer.parseInt(query.get("maxResults")), 50) : 5;
        int from = 0;
        String pageToken = query.get("pageToken");
        if (pageToken != null && !pageToken.isEmpty()) {
            from = Math.min(pageToken.matches("p\\d{1,4}") ? Integer.parseInt(pageToken.substring(1)) : maxResults, hits.size());
        }
        int to = Math.min(from + maxResults, hits.size());

        JsonObject page = new JsonObject();
        if (to < hits.size()) {
            page.addProperty("nextPageToken", "p" + to);
        }
        JsonArray items = new JsonArray();
        for (JsonObject video : hits.subList(from, to)) {
            items.add(item(video, request.host));
        }
        page.add("items", items);
        return StandInServer.Reply.json(page.toString());
    }

    /** One search hit in the shape the service sends. */
    private static JsonObject item(JsonObject video, String host) {
        String videoId = video.get("videoId").getAsString();
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", videoId);

        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumbnail(host, videoId, "default", 120, 90));
        thumbnails.add("medium", thumbnail(host, videoId, "mqdefault", 320, 180));
        thumbnails.add("high", thumbnail(host, videoId, "hqdefault", 480, 360));

        JsonObject snippet = new JsonObject();
        snippet.add("publishedAt", video.get("publishedAt"));
        snippet.add("title", video.get("title"));
        snippet.add("description", video.get("description"));
        snippet.add("thumbnails", thumbnails);

        JsonObject item = new JsonObject();
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private static JsonObject thumbnail(String host, String videoId, String name, int width, int height) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", "https://" + host + "/vi/" + videoId + "/" + name + ".jpg");
        thumbnail.addProperty("width", width);
        thumbnail.addProperty("height", height);
        return thumbnail;
    }

    /** The lower-case words of a text; none for null. */
    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        if (text != null) {
            words.addAll(Arrays.asList(text.toLowerCase(Locale.US).split("[^a-z0-9]+")));
            words.remove("");
        }
        return words;
    }
}
