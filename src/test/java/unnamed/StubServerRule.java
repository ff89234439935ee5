package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the stand-in backend on a free port for one test and points ApiClient at it.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;
    private String oldBaseUrl;

    @Override
    protected void before() {
        server = StubServer.start(0);
        oldBaseUrl = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @Override
    protected void after() {
        com.melvifen.video.AppDriver.closeAll();
        // answers still on their way land now, while this test's app stands, and not in the next test's start
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        com.melvifen.video.AppDriver.idle();
        ApiClient.baseUrl = oldBaseUrl;
        server.stop();
    }

    public String url(String path) {
        return ApiClient.baseUrl + path;
    }

    /**
     * Runs the main looper until the condition holds (requests finish on io threads and answer on
     * the main thread); fails after 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
