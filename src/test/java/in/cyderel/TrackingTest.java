/*
 * Exercises location tracking and offline upload without the home screen: the tracking service's
 * foreground notification, the position it posts and the status lines it leaves, the services the
 * boot broadcast starts, when the offline service uploads stored rows, and the demo screen's
 * listeners. setUp grants location permissions and keeps the location manager and the driver
 * preferences, which the tests write before starting anything.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import in.cyderel.nifty.DemoActivity;
import in.cyderel.util.OfflineService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class TrackingTest extends AppTest {

    private LocationManager locationManager;
    private SharedPreferences driver;

    @Before
    public void setUp() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        driver = app.getSharedPreferences(app.getString(R.string.driver_prefrence), 0);
    }

    @Test
    public void trackingSendsPositionsUntilDestroyed() throws Exception {
        driver.edit().putString(app.getString(R.string.pre_uid), "101").commit();
        // startCommand(0, 1) delivers one start with no flags and start id 1, which must put the
        // service in the foreground on the primary channel.
        ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        assertEquals(MainApplication.PRIMARY_CHANNEL, shadowOf(service.get()).getLastForegroundNotification().getChannelId());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.25);
        shadowOf(locationManager).simulateLocation(location);
        // Exactly one request is expected, the position post to the root path, and the status
        // screen must show it as sent.
        waitFor(() -> server.log().size() == 1 && lines().contains("Location sent"));
        String request = server.log().get(0);
        assertTrue(request, request.startsWith("POST / ") && request.contains("id=101") && request.contains("lat=12.5") && request.contains("lon=77.25"));

        service.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Status lines are newest first, so the expected order reads backwards through the
        // service's life.
        assertTrue(lines(), lines().startsWith("Tracking stopped|Location sent|Tracking started|"));
    }

    // StatusActivity's lines, newest first, without their times.
    private String lines() {
        // A new StatusActivity is built on each call, so the lines are whatever it loads when
        // created.
        ListView list = Robolectric.buildActivity(StatusActivity.class).setup().get().findViewById(R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is taken to start with an 11-character time; an item shorter than that
            // would throw.
            text.append(list.getItemAtPosition(i).toString().substring(11)).append('|');
        }
        return text.toString();
    }

    @Test
    public void autostartRestartsRunningLegAndOfflineUpload() {
        // Trip type 0 must start nothing, while 1 and 3 start TrackingService; no trip rows are
        // stored yet, so OfflineService is not expected in this loop.
        for (int tripType : new int[]{0, 1, 3}) {
            driver.edit().putInt(app.getString(R.string.pre_currnt_trip_type), tripType).commit();
            assertEquals(tripType == 0 ? "" : "TrackingService", autostart());
        }

        driver.edit().putInt(app.getString(R.string.pre_currnt_trip_type), 0).commit();
        DatabaseHandler db = MainApplication.getDatabaseAdapter();
        // A stored attendance row alone is enough for the boot broadcast to start OfflineService,
        // and further down a stored trip row alone is too.
        db.insertStudentData("5", 1, "Asha", "K", "Rao", "1");
        db.insertAttendanceStudent(0, 1, 1, "2024-05-06", 1714970000L, "1");
        assertEquals("OfflineService", autostart());
        db.deleteAllTripAttendance();
        db.insertTrip(1714970000L, 1714970000L, 1, 1, 1714970000L, "1", "2024-05-06");
        assertEquals("OfflineService", autostart());
    }

    // The services the boot broadcast starts.
    private String autostart() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        String started = "";
        Intent service;
        // Draining also empties the queue, so each call sees only what its own broadcast started;
        // two services would be joined, as in TrackingServiceOfflineService.
        while ((service = shadowOf((Application) app).getNextStartedService()) != null) {
            // Everything up to the last dot is stripped, so in.cyderel.util.OfflineService becomes
            // OfflineService.
            started += service.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        return started;
    }

    @Test
    public void offlineServiceUploadsOnlyWhenOnlineAndNoLegRuns() throws Exception {
        final DatabaseHandler db = MainApplication.getDatabaseAdapter();
        db.insertStudentData("5", 1, "Asha", "K", "Rao", "1");
        db.insertTrip(1714970000L, 1714970000L, 1, 1, 1714970000L, "1", "2024-05-06");
        db.insertAttendanceStudent(0, 1, 1, "2024-05-06", 1714970000L, "1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // The first start runs with isStart false and the second with isStart true but no active
        // network; neither may upload, so one trip and one attendance row stay stored.
        driver.edit().putBoolean("isStart", false).commit();
        Robolectric.buildService(OfflineService.class).create().startCommand(0, 1);
        driver.edit().putBoolean("isStart", true).commit();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(OfflineService.class).create().startCommand(0, 2);
        assertEquals("1/1", rows(db));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back and isStart still true, the service uploads and both tables empty;
        // the single logged request must be that upload.
        Robolectric.buildService(OfflineService.class).create().startCommand(0, 3);
        waitFor(() -> rows(db).equals("0/0"));
        assertEquals(1, server.log().size());
        String upload = server.log().get(0);
        assertTrue(upload, upload.startsWith("POST /demo/ssa_api/addtrip.php") && upload.contains("2024-05-06") && upload.endsWith("-> 200"));
    }

    private static String rows(DatabaseHandler db) {
        Cursor trips = db.getAllTrip();
        Cursor attendance = db.getAllAttendance();
        String rows = trips.getCount() + "/" + attendance.getCount();
        trips.close();
        attendance.close();
        return rows;
    }

    @Test
    public void demoStartWatchesPositionAndNetworkEndStops() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.start).performClick();
        // Start registers one GPS listener and one connectivity receiver, and End must remove
        // both.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, connectivityReceivers());
        demo.findViewById(R.id.end).performClick();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertEquals(0, connectivityReceivers());
    }

    private int connectivityReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) app).getRegisteredReceivers()) {
            // Only receivers whose filter has the connectivity action are counted, so other
            // receivers the app registers don't change the result.
            count += wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION) ? 1 : 0;
        }
        return count;
    }
}
