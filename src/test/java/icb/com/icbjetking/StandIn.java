package icb.com.icbjetking;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import server.CenterServer;

/** Starts the stand-in server of stubs/ once for all the tests, and tells what it received. */
final class StandIn {

    private static CenterServer server;

    static synchronized CenterServer server() throws IOException {
        if (server == null) {
            server = CenterServer.start(new File("stubs/center-data.txt"));
        }
        return server;
    }

    /** The newest request the stand-in received with this action, or null. */
    static Map<String, String> last(String action) throws IOException {
        Map<String, String> found = null;
        synchronized (server().received) {
            for (Map<String, String> p : server().received) {
                if (action.equals(p.get("action"))) {
                    found = p;
                }
            }
        }
        return found;
    }
}
