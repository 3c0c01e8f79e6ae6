/*
 * Always answers status "success", using the "*" row for unknown addresses, where ip-api.com
 * answers status "fail" for private and reserved addresses such as the loopback ones this server
 * sees.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for ip-api.com, which can't be reached here. GET /json answers the caller's city and
 * coordinates from the table in stubs/standin/ip-api.txt, keyed by the caller's address, with the
 * "*" row for any address the table doesn't hold.
 */
final class IpApi implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!"/json".equals(request.path)) {
            return StandInServer.Reply.status(404, "not found");
        }
        String address = request.client;
        String[] row = null;
        for (String line : StandInServer.readFile("ip-api.txt").split("\n")) {
            String[] cells = line.trim().split("\t");
            if (cells.length == 4 && !line.startsWith("#")
                    && (cells[0].equals(address) || (row == null && cells[0].equals("*")))) {
                row = cells;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("query", address);
        answer.addProperty("city", row[1]);
        answer.addProperty("lat", Double.parseDouble(row[2]));
        answer.addProperty("lon", Double.parseDouble(row[3]));
        return StandInServer.Reply.json(answer.toString());
    }
}
