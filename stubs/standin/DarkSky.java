/*
 * Answers any non-empty key alike, and always in °F with only a summary and temperature under
 * "currently", where the real Dark Sky service refuses an unknown key with 403 and honours query
 * options such as units and exclude.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for api.darksky.net, which can't be reached here. GET /forecast/KEY/LAT,LON answers the
 * "currently" block (temperature in °F and a summary) of the place in stubs/standin/darksky.txt
 * nearest to those coordinates.
 */
final class DarkSky implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        String[] parts = request.path.split("/");
        if (parts.length != 4 || !parts[1].equals("forecast") || parts[2].isEmpty()) {
            return StandInServer.Reply.status(404, "not found");
        }
        double lat;
        double lon;
        try {
            String[] place = parts[3].split(",");
            lat = Double.parseDouble(place[0]);
            lon = Double.parseDouble(place[1]);
        } catch (RuntimeException e) {
            return new StandInServer.Reply(400, "application/json; charset=utf-8",
                    "{\"code\":400,\"error\":\"The given location is invalid.\"}".getBytes("UTF-8"));
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String line : StandInServer.readFile("darksky.txt").split("\n")) {
            String[] cells = line.trim().split("\t");
            if (cells.length == 4 && !line.startsWith("#")) {
                double distance = distance(lat, lon, Double.parseDouble(cells[0]), Double.parseDouble(cells[1]));
                if (distance < best) {
                    best = distance;
                    nearest = cells;
                }
            }
        }
        JsonObject currently = new JsonObject();
        currently.addProperty("summary", nearest[3]);
        currently.addProperty("temperature", Double.parseDouble(nearest[2]));
        JsonObject answer = new JsonObject();
        answer.addProperty("latitude", lat);
        answer.addProperty("longitude", lon);
        answer.add("currently", currently);
        return StandInServer.Reply.json(answer.toString());
    }

    /** The great-circle angle between two places, in radians. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double cos = Math.sin(p1) * Math.sin(p2)
                + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lon2 - lon1));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
