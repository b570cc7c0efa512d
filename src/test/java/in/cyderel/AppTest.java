package in.cyderel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import apiserver.ApiServer;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;

import in.cyderel.model.Driver;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.LoginActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Logs the driver in as the app does (code, then the OTP it sends by SMS, with the permissions
     * granted) and opens HomeActivity, which the login starts.
     */
    protected HomeActivity login(String code) throws Exception {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText field = login.findViewById(R.id.edt_driver_id);
        field.setText(code);
        login.findViewById(R.id.btn_go).performClick();
        waitForOtp(field);
        field.setText(otp());
        login.findViewById(R.id.btn_go).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * A phone not starting with 91 gets no OTP, so the driver the server sends is saved the way
     * LoginActivity saves one.
     */
    protected void saveDriver(String code) throws Exception {
        String answer = new Scanner(new URL(server.getUrl() + "/demo/ssa_api/userprofile.php?code=" + code).openStream()).useDelimiter("\\A").next();
        NoSQLEntity<Driver> entity = new NoSQLEntity<Driver>("bucket", "entityId");
        entity.setData(MainApplication.getInstance().getParser().getDriverDetails(new JSONObject(answer).getJSONArray("result").get(0).toString()));
        NoSQL.with(app).using(Driver.class).save(entity);
    }

    // Waits until the OTP is sent and the code field asks for it.
    protected void waitForOtp(EditText field) throws Exception {
        waitFor(() -> otp() != null && app.getString(R.string.enter_otp).equals(String.valueOf(field.getHint())));
    }

    // The OTP in the last SMS the server stand-in was asked to send, or null.
    protected String otp() {
        Matcher sms = Pattern.compile("OTP code .* is (\\d+)").matcher(String.join("\n", server.log()));
        String otp = null;
        while (sms.find()) {
            otp = sms.group(1);
        }
        return otp;
    }

    // Whether one request in the server log names all the parts.
    protected boolean logged(String... parts) {
        return server.log().stream().anyMatch(line -> Arrays.stream(parts).allMatch(line::contains));
    }

    protected static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
