package in.cyderel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import apiserver.ApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up: the API server stand-in on a free port with the app pointed at it, location on,
 * and a fresh database for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Context app;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("cyderel.server", server.getUrl());
        app = RuntimeEnvironment.getApplication();
        setLocation(true);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("cyderel.server");
        MainApplication.getDatabaseAdapter().close();
        Field connection = DatabaseHandler.class.getDeclaredField("mDBConnection");
        connection.setAccessible(true);
        connection.set(null, null);
    }

    protected void setLocation(boolean on) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Runs the main looper, with its delayed tasks, until the condition holds (at most 10 s).
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }
}
