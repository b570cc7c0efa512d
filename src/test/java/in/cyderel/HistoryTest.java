/*
 * Tests the attendance history screen. After today's two legs are stored and uploaded, the
 * home-to-school list shows every student unchecked and the school-to-home list shows them
 * checked. Each tab hides the other's list, and choosing a date with nothing stored empties both
 * lists. A second test checks that history asked for before any trip requests trip_type=1.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import in.cyderel.nifty.AttandanceHistoryFragment;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.util.OfflineService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

    @Test
    public void todaysUploadIsSplitByTtype() throws Exception {
        HomeActivity home = login("DRV91");
        // The driver picks main trip 1; leg 1 (home to school) nobody on board, leg 2 (school to
        // home) everybody, uploaded by the app's offline upload.
        home.findViewById(R.id.btnMainTripFirst).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        MainApplication.getDatabaseAdapter().insertAttendanceStudent(0, 1, 1, today, 1L, "1");
        MainApplication.getDatabaseAdapter().insertAttendanceStudent(1, 2, 1, today, 1L, "1");
        // Marks a trip as started in the driver preferences before the service runs, as a started
        // trip would leave them.
        app.getSharedPreferences(app.getString(R.string.driver_prefrence), 0).edit().putBoolean("isStart", true).commit();
        // The service is created and onStartCommand is called directly with flags 0 and startId 1.
        // The test then waits for an addtrip.php request in the server log.
        Robolectric.buildService(OfflineService.class).create().startCommand(0, 1);
        waitFor(() -> logged("addtrip.php"));

        home.setFragment(AttandanceHistoryFragment.newInstance());
        // Idling runs the pending fragment transaction, so the history views exist before
        // findViewById looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView toSchool = home.findViewById(R.id.rv_student_history_list);
        // Three rows means all three of the driver's students are listed.
        waitFor(() -> toSchool.getChildCount() == 3);
        assertRows(toSchool, false);
        RecyclerView toHome = home.findViewById(R.id.rv_student_history_list_retrun);
        // The home-to-school tab is the one shown first, so the return list starts hidden.
        assertEquals(View.GONE, toHome.getVisibility());

        home.findViewById(R.id.tv_schoolTohome).performClick();
        waitFor(() -> toHome.getChildCount() == 3);
        assertEquals(View.GONE, toSchool.getVisibility());
        assertRows(toHome, true);
        home.findViewById(R.id.tv_homeToschool).performClick();
        assertEquals(View.VISIBLE, toSchool.getVisibility());
        assertEquals(View.GONE, toHome.getVisibility());

        // A day with nothing stored empties both tabs.
        home.findViewById(R.id.llSelectDate).performClick();
        // The click on llSelectDate opened this picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, the same as updateDate expects, so it is passed on
        // unchanged.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toSchool.getChildCount() == 0);
        home.findViewById(R.id.tv_schoolTohome).performClick();
        waitFor(() -> toHome.getChildCount() == 0);
    }

    @Test
    public void historyBeforeAnyTripAsksForMainTrip1() throws Exception {
        HomeActivity home = login("DRV91");
        home.setFragment(AttandanceHistoryFragment.newInstance());
        waitFor(() -> logged("attendance_history.php"));
        assertTrue(logged("attendance_history.php", "trip_type=1"));
    }

    /**
     * Joins the shown names in row order and checks that every row's checkbox equals onBoard. The
     * expected string is not alphabetical, so the test also fixes the order in which the rows
     * appear.
     */
    private void assertRows(RecyclerView list, boolean onBoard) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.tvSname)).getText() + ";";
            assertEquals(onBoard, ((CheckBox) list.getChildAt(i).findViewById(R.id.chkStudent)).isChecked());
        }
        assertEquals("Dev R Mehta;Nina P Joshi;Asha K Shah;", names);
    }
}
