package testsupport;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in backend on the port the manifest's settings name, seeded from standin/seed.json.
 */
public class Backend extends ExternalResource {
    public static final int PORT = 18399;
    public BackendServer server;

    public static String seed() {
        InputStream in = Backend.class.getResourceAsStream("/standin/seed.json");
        // The \\A delimiter makes next() return the whole resource. A missing resource gives a
        // null stream, and Scanner then throws.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Override
    protected void before() throws Exception {
        server = new BackendServer(PORT, seed());
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until the condition holds, for answers
     * that come from other threads.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The limit is 10 s of wall time. Each pass advances the looper 10 ms of its clock and
        // sleeps 10 ms so other threads get real time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one already true returns without running the looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
