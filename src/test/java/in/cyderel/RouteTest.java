/*
 * Drives the route-ordering screen end to end: a logged-in driver's student list is reordered by a
 * simulated drag, saved, and expected back in the new order when the screen is reopened. open()
 * puts a fresh RouteOptimizationFragment on the HomeActivity each time, and names() reads
 * whichever rows the list currently shows.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.RouteOptimizationFragment;

import org.junit.Test;

public class RouteTest extends AppTest {

    @Test
    public void draggedOrderIsSavedAndComesBack() throws Exception {
        HomeActivity home = login("DRV91");
        ListView list = open(home);
        waitFor(() -> names(list).equals("Dev;Nina;Asha;"));

        // The first click must turn the button's text into the done string, and only then does the
        // test drag a row.
        home.tvSave.performClick();
        assertEquals(app.getString(R.string.done), home.tvSave.getText().toString());
        // Idling runs the work that click posted before any row position is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Touch Dev's name, move onto the third row, let go.
        View name = list.getChildAt(0).findViewById(R.id.tvSname);
        int[] at = new int[2];
        int[] origin = new int[2];
        name.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // MotionEvents sent to the list use the list's own coordinates, so the name's window
        // position is made relative to the list's before its centre is taken.
        float x = at[0] - origin[0] + name.getWidth() / 2f;
        float y = at[1] - origin[1] + name.getHeight() / 2f;
        // getTop is already relative to the list, so the target is the middle of the third row
        // with no window offset.
        float to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
        waitFor(() -> names(list).equals("Nina;Asha;Dev;"));
        home.tvSave.performClick();
        waitFor(() -> logged("student_order.php"));
        String saved = server.log().stream().filter(line -> line.contains("student_order.php")).findFirst().get();
        // Each numbered key is a position in the dragged order, holding a child id: Nina 203, Asha
        // 201, Dev 202, plus the count of entries.
        for (String pair : new String[]{"1=203", "2=201", "3=202", "count=3"}) {
            assertTrue(saved, saved.contains(pair));
        }

        ListView again = open(home);
        waitFor(() -> names(again).equals("Nina;Asha;Dev;"));
    }

    private ListView open(HomeActivity home) {
        home.setFragment(RouteOptimizationFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.lv_student_list);
    }

    private String names(ListView list) {
        // Only rows laid out as child views are read, so a list longer than the screen would give
        // just its visible names.
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.tvSname)).getText() + ";";
        }
        return names;
    }
}
