package icb.com.icbjetking;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import android.os.Looper;

import server.CenterServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server of stubs/ once for all the tests, tells what it received, and waits
 * for the app's background tasks.
 */
final class StandIn {

    private static CenterServer server;

    static synchronized CenterServer server() throws IOException {
        if (server == null) {
            server = CenterServer.start(new File("stubs/center-data.txt"));
        }
        return server;
    }

    /** Stops the stand-in, so that the app's requests find no server; the next server() starts it again. */
    static synchronized void stop() throws IOException {
        server().stop();
        server = null;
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

    /** Runs the main looper until the condition holds, as the app's tasks end on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits until the app's queued tasks have ended and their results reached the main thread. */
    static void drain() throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }
}
