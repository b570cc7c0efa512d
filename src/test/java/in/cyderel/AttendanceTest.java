/*
 * Tests that, during an open trip, tapping a student's row on the attendance list toggles the
 * student on and off board. Each tap writes 1 or 0 into device_trip_attendance for that student,
 * and once the trip has ended offline a tap no longer changes the stored value. The default time
 * zone is shifted before each test and restored after it, so the outcome doesn't depend on when
 * the test runs.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import in.cyderel.nifty.AttandanceFragment;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.TripFragment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AttendanceTest extends AppTest {
    private TimeZone zone;

    @Before
    public void openHours() {
        // A zone in which the local hour is now 10, inside the 06:00-18:00 trip window.
        zone = TimeZone.getDefault();
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset falls in -12..+11, and adding 36 keeps Java's remainder from going negative.
        // With utc 3: ((7 % 24) + 36) % 24 - 12 = 7, giving "GMT+07", and 3 + 7 = 10. With utc 20:
        // ((-10) + 36) % 24 - 12 = -10, giving "GMT-10", and 20 - 10 = 10. %+03d always prints the
        // sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", ((10 - utc) % 24 + 36) % 24 - 12)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void tapsMarkStudentsOnBoardUntilTheTripEnds() throws Exception {
        HomeActivity home = login("DRV91");
        home.findViewById(R.id.start_trip1).performClick();
        TreeMap<String, View> rows = students(home);
        // The TreeMap sorts its keys by name, so this order doesn't depend on the order of the
        // list's rows.
        assertEquals("[Asha K Shah, Dev R Mehta, Nina P Joshi]", rows.keySet().toString());

        View dev = rows.get("Dev R Mehta");
        dev.performClick();
        // The first tap turns the row green, checks its box and stores attendance 1 for student
        // 202.
        assertEquals(app.getResources().getColor(R.color.green), ((ColorDrawable) dev.getBackground()).getColor());
        assertTrue(((CheckBox) dev.findViewById(R.id.chkStudent)).isChecked());
        assertEquals(1, attendance("202"));
        // A second tap on the same row undoes all three: orange background, unchecked box, stored
        // 0.
        dev.performClick();
        assertEquals(app.getResources().getColor(R.color.orange), ((ColorDrawable) dev.getBackground()).getColor());
        assertFalse(((CheckBox) dev.findViewById(R.id.chkStudent)).isChecked());
        assertEquals(0, attendance("202"));

        // The trip ends offline, so its rows stay on the device.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.menu_trip);
        // end_trip1 belongs to TripFragment's layout, so the click waits until that fragment's
        // view exists.
        waitFor(() -> shown(home) instanceof TripFragment && shown(home).getView() != null);
        home.findViewById(R.id.end_trip1).performClick();
        shadowOf(home).clickMenuItem(R.id.menu_attendance);
        students(home).get("Dev R Mehta").performClick();
        // Once the trip has ended, the tap leaves the stored value at 0.
        assertEquals(0, attendance("202"));
    }

    /**
     * The rows of the attendance list once it is shown, by the name they show.
     */
    private TreeMap<String, View> students(HomeActivity home) throws Exception {
        // Rows exist only after the RecyclerView has laid out children, so reading them any
        // earlier would give an empty map.
        waitFor(() -> shown(home) instanceof AttandanceFragment && shown(home).isResumed()
                && ((RecyclerView) home.findViewById(R.id.rv_student_list)).getChildCount() > 0);
        RecyclerView list = home.findViewById(R.id.rv_student_list);
        TreeMap<String, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.tvSname)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the attendance column of the first row for the student. moveToFirst fails when no row
     * matches, and getInt would then throw, so the student must already have a row.
     */
    private static int attendance(String childId) {
        Cursor cursor = MainApplication.getDatabaseAdapter().getWritableDatabase()
                .rawQuery("select attendance from device_trip_attendance where devicestudentid = ?", new String[]{childId});
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }
}
