/*
 * Tests HomeActivity opened without a login. It first shows TripFragment, each menu item swaps in
 * its own fragment, the save label is visible only on route optimization, and About starts
 * AboutActivity. On start the activity also posts its version to updateapp.php. When the server
 * offers 1.1, an update dialog appears whose positive button opens the store page.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import in.cyderel.nifty.AttandanceFragment;
import in.cyderel.nifty.AttandanceHistoryFragment;
import in.cyderel.nifty.DriverProfileFragment;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.RouteOptimizationFragment;
import in.cyderel.nifty.SOSFragment;
import in.cyderel.nifty.TripFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {
    private HomeActivity home;

    @Test
    public void startsWithTripAndMenuOpensEachScreen() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shown(home) instanceof TripFragment);
        assertEquals(View.GONE, home.tvSave.getVisibility());
        // RoboMenu is a plain in-memory menu. Passing it to onCreateOptionsMenu fills it with the
        // activity's items, so findItem can return real items without an action bar.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // items and screens are parallel arrays: the item at index i must open the screen at index
        // i. menu_trip comes last and returns to the first screen.
        int[] items = {R.id.menu_attendance, R.id.menu_attendance_history, R.id.menu_profile, R.id.menu_sos,
                R.id.menu_route_optimization, R.id.menu_trip};
        Class<?>[] screens = {AttandanceFragment.class, AttandanceHistoryFragment.class, DriverProfileFragment.class,
                SOSFragment.class, RouteOptimizationFragment.class, TripFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The loop variable is copied into a final local so the lambda below can read it.
            final Class<?> screen = screens[i];
            assertTrue(home.onOptionsItemSelected(menu.findItem(items[i])));
            waitFor(() -> screen.isInstance(shown(home)));
            assertEquals(screen == RouteOptimizationFragment.class ? View.VISIBLE : View.GONE, home.tvSave.getVisibility());
        }
        home.onOptionsItemSelected(menu.findItem(R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOffersNewerVersionFromStore() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final String offer = app.getString(R.string.update_available, "1.1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && offer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // version=1.0 is the installed version name, the same one the About title shows.
        assertTrue(server.log().stream().anyMatch(line -> line.startsWith("POST /demo/ssa_api/updateapp.php {version=1.0}")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click listener run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
