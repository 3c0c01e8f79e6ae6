package standin;

import java.io.IOException;

/**
 * Stand-in for ip-api.com, which can't be reached here. (To be written: it answers nothing yet.)
 */
final class IpApi implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        return StandInServer.Reply.status(404, "not found");
    }
}
