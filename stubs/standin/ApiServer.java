package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for api-server.example, the GIF feed's backend, which can't be reached here. POST /login
 * answers a token made from the user name it is given. POST /get_gifs needs a token and answers one
 * page of the category's GIF entries from gifs.json, newest first: with "old" true those older than
 * last_gif_id, else those newer than it (so last_gif_id 0 gives the newest page).
 */
final class ApiServer implements StandInServer.Handler {

    /** Entries in one get_gifs answer. */
    private static final int PAGE_SIZE = 10;

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return StandInServer.Reply.status(404, "not found");
        }
        JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
        if ("/login".equals(request.path)) {
            return login(body);
        } else if ("/get_gifs".equals(request.path)) {
            return getGifs(body);
        }
        return StandInServer.Reply.status(404, "not found");
    }

    private StandInServer.Reply login(JsonObject body) {
        String userName = body.has("user_name") ? body.get("user_name").getAsString() : "";
        if (userName.isEmpty()) {
            return StandInServer.Reply.status(400, "user_name missing");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", Base64.getUrlEncoder().withoutPadding()
                .encodeToString(userName.getBytes(StandardCharsets.UTF_8)));
        return answer(token);
    }

    private StandInServer.Reply getGifs(JsonObject body) throws IOException {
        if (!body.has("token") || body.get("token").getAsString().isEmpty()) {
            return StandInServer.Reply.status(401, "not logged in");
        }
        int catId = body.has("cat_id") ? body.get("cat_id").getAsInt() : 0;
        long lastGifId = body.has("last_gif_id") ? body.get("last_gif_id").getAsLong() : 0;
        boolean old = body.has("old") && body.get("old").getAsBoolean();

        List<JsonObject> gifs = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(StandInServer.readFile("gifs.json")).getAsJsonArray()) {
            JsonObject gif = element.getAsJsonObject();
            long id = gif.get("gif_id").getAsLong();
            if (gif.get("cat_id").getAsInt() == catId && (old ? id < lastGifId : id > lastGifId)) {
                gifs.add(gif);
            }
        }
        gifs.sort((a, b) -> Long.compare(b.get("gif_id").getAsLong(), a.get("gif_id").getAsLong()));

        JsonArray list = new JsonArray();
        for (int i = 0; i < gifs.size() && i < PAGE_SIZE; i++) {
            list.add(gifs.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return answer(data);
    }

    /** The backend's envelope: the payload under "data". */
    private static StandInServer.Reply answer(JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.add("data", data);
        return StandInServer.Reply.json(envelope.toString());
    }
}
