/*
 * Tests the trip flow on the home screen: starting and ending the two legs, the rows stored in
 * device_trip and device_trip_attendance, the checks made before a start, the choice of main trip,
 * and how button states come back after a restart or on a new day. State is read through the
 * button-enable pattern, raw SQL on the app's database and the server log. The app's HTTP thread
 * pool shows when a failed upload has finished. Each test runs with the default zone shifted so
 * the local hour is 10, and the saved zone is restored afterwards.
 */
package in.cyderel;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import in.cyderel.nifty.AttandanceFragment;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.LoginActivity;
import in.cyderel.nifty.TripFragment;
import in.cyderel.util.ApplicationPref;
import in.cyderel.util.RequestHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends AppTest {
    private static final String TRIPS = "select status, type, trip_type from device_trip";
    /**
     * Sorting by student id keeps the joined string stable, e.g. 201|1;202|1;203|1 after the first
     * start.
     */
    private static final String ATTENDANCE = "select devicestudentid, ttype from device_trip_attendance order by devicestudentid";
    private TimeZone zone;

    @Before
    public void openHours() {
        zone = TimeZone.getDefault();
        // Hour 10 counts as a time when a trip may start, while
        // startNeedsOpeningHoursStudentsAndGps shows that hour 20 is refused.
        TimeZone.setDefault(zoneAtHour(10));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bothLegsStartEndAndUpload() throws Exception {
        HomeActivity home = login("DRV91");
        assertEquals("1000", buttons(home));
        home.findViewById(R.id.start_trip1).performClick();
        // One trip row with status 1, type 1 and trip type 1, and one attendance row of type 1 for
        // each student.
        assertEquals("1|1|1", rows(TRIPS));
        assertEquals("201|1;202|1;203|1", rows(ATTENDANCE));
        assertEquals(TrackingService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // Starting switches to the attendance screen, so showTrip goes back before the buttons are
        // read.
        waitFor(() -> shown(home) instanceof AttandanceFragment);
        showTrip(home);
        assertEquals("0100", buttons(home));

        home.findViewById(R.id.end_trip1).performClick();
        assertEquals("2|1|1", rows(TRIPS));
        assertEquals(TrackingService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals("0010", buttons(home));

        // Trip 2 starts before trip 1's upload is answered; the answer deletes only what it sent.
        home.findViewById(R.id.start_trip2).performClick();
        assertEquals("2|1|1;1|2|1", rows(TRIPS));
        waitFor(() -> uploads().size() == 1 && rows(TRIPS).equals("1|2|1"));
        assertTrue(uploads().get(0).contains("\"status\":2") && uploads().get(0).contains("\"child_id\":\"203\""));
        // Trip 1's attendance rows of type 1 are gone, and trip 2 has stored its own rows of type
        // 2 for the same students.
        assertEquals("201|2;202|2;203|2", rows(ATTENDANCE));
        waitFor(() -> shown(home) instanceof AttandanceFragment);
        showTrip(home);
        assertEquals("0001", buttons(home));

        home.findViewById(R.id.end_trip2).performClick();
        assertEquals("2|2|1", rows(TRIPS));
        // After the second upload both tables are empty, so the two row strings joined give an
        // empty string.
        waitFor(() -> uploads().size() == 2 && (rows(TRIPS) + rows(ATTENDANCE)).isEmpty());
        assertTrue(uploads().get(1).contains("\"status\":2") && uploads().get(1).contains("\"type\":2"));
        assertEquals("0000", buttons(home));
        DatabaseHandler database = MainApplication.getDatabaseAdapter();
        // The adapter must hand back the same open database on every call.
        assertSame(database.getWritableDatabase(), database.getWritableDatabase());
        home.findViewById(R.id.status).performClick();
        assertEquals(StatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startNeedsOpeningHoursStudentsAndGps() throws Exception {
        // No driver has logged in yet, so no students are stored.
        shadowOf((Application) app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The zone changes after the activity is built, so the hour is checked at the click; at
        // hour 20 the time alert shows even though no students are stored.
        TimeZone.setDefault(zoneAtHour(20));
        home.findViewById(R.id.start_trip1).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.time_alert), ((TextView) alert.findViewById(R.id.tvDescription)).getText().toString());
        assertTrue(alert.isShowing());
        assertEquals("", (rows(TRIPS) + rows(ATTENDANCE)));

        TimeZone.setDefault(zoneAtHour(10));
        home.findViewById(R.id.start_trip1).performClick();
        // Within hours but with no students, the start is refused with a toast instead.
        assertEquals(app.getString(R.string.no_student), ShadowToast.getTextOfLatestToast());

        home = login("DRV91");
        setLocation(false);
        // After setLocation(false), the start shows the GPS alert and stores nothing.
        home.findViewById(R.id.start_trip1).performClick();
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_not_enable), ((TextView) gps.findViewById(R.id.gps_enable)).getText().toString());
        assertEquals("", (rows(TRIPS) + rows(ATTENDANCE)));
    }

    @Test
    public void mainTripChoiceOnlyForSecondCapacity() throws Exception {
        // DRV44's phone does not start with 91, so it never passes the OTP step; its code step
        // records that it has no Capacity_2, and its saved driver is made here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_driver_id)).setText("DRV44");
        login.findViewById(R.id.btn_go).performClick();
        waitFor(() -> app.getString(R.string.check_mobile_number).equals(ShadowToast.getTextOfLatestToast()));
        saveDriver("DRV44");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.llMainTrip).getVisibility());

        home = login("DRV91");
        assertEquals(View.VISIBLE, home.findViewById(R.id.llMainTrip).getVisibility());
        // Picking the second main trip before starting gives trip type 2 and another set of
        // students, 204 and 205.
        home.findViewById(R.id.btnMainTripSecond).performClick();
        home.findViewById(R.id.start_trip1).performClick();
        assertEquals("1|1|2", rows(TRIPS));
        assertEquals("204|1;205|1", rows(ATTENDANCE));
    }

    @Test
    public void statesRestoreTheSameDayAndFailedUploadKeepsRows() throws Exception {
        login("DRV91").findViewById(R.id.start_trip1).performClick();
        // A fresh HomeActivity, built after the start, must restore the running leg's buttons from
        // stored state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("0100", buttons(home));

        ThreadPoolExecutor requests = requests();
        // Waiting until every submitted request has completed makes the count taken next a
        // baseline that only the end-trip upload can raise.
        waitFor(() -> requests.getTaskCount() == requests.getCompletedTaskCount());
        long done = requests.getCompletedTaskCount();
        server.stop();
        home.findViewById(R.id.end_trip1).performClick();
        // With the server stopped, the upload fails; the wait ends once that request completes,
        // and idling then runs its callback on the main thread.
        waitFor(() -> requests.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2|1|1", rows(TRIPS));
        assertEquals("201|1;202|1;203|1", rows(ATTENDANCE));

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("0010", buttons(home));
        // A stored trip date from another day makes the next HomeActivity start over with only
        // Start trip 1 enabled.
        ApplicationPref.getInstance(app).setValue("TRIP_DATE", "2000-01-01");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("1000", buttons(home));
    }

    /**
     * A zone in which the local hour is now the given one.
     */
    private static TimeZone zoneAtHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the current UTC hour, kept in -12..11 by adding 36
        // before the last remainder and subtracting 12. For example, hour 10 at 22 UTC gives (-12
        // + 36) % 24 - 12 = -12, so GMT-12:00, and 22 - 12 = 10. Hour 10 at 3 UTC gives 43 % 24 -
        // 12 = 7, so GMT+07:00. If the UTC hour changes before the check, the local hour moves
        // with it.
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", ((hour - utc) % 24 + 36) % 24 - 12));
    }

    private void showTrip(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_trip);
        // buttons() finds the buttons through the activity, so the wait also requires
        // TripFragment's view to have been created.
        waitFor(() -> shown(home) instanceof TripFragment && shown(home).getView() != null);
    }

    /**
     * Start trip 1, End trip 1, Start trip 2, End trip 2: 1 enabled, 0 disabled.
     */
    private static String buttons(HomeActivity home) {
        String states = "";
        for (int id : new int[]{R.id.start_trip1, R.id.end_trip1, R.id.start_trip2, R.id.end_trip2}) {
            states += home.findViewById(id).isEnabled() ? "1" : "0";
        }
        return states;
    }

    private static String rows(String sql) {
        // Columns are joined with | and rows with ;, so no rows gives an empty string, which the
        // tests use to show that nothing was stored.
        Cursor cursor = MainApplication.getDatabaseAdapter().getWritableDatabase().rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            String row = cursor.getString(0);
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row += "|" + cursor.getString(i);
            }
            rows.add(row);
        }
        cursor.close();
        return String.join(";", rows);
    }

    private List<String> uploads() {
        List<String> lines = new ArrayList<>();
        for (String line : server.log()) {
            // Only addtrip.php requests answered with HTTP status 200 count as uploads.
            if (line.contains("/addtrip.php") && line.endsWith("-> 200")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The app's HTTP client's threads, to tell when a request has been answered or has failed.
     */
    private static ThreadPoolExecutor requests() throws Exception {
        // The client is a private static field, so it is read by reflection with a null target;
        // the cast fails if its pool is not a ThreadPoolExecutor.
        Field client = RequestHandler.class.getDeclaredField("client");
        client.setAccessible(true);
        return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
    }
}
