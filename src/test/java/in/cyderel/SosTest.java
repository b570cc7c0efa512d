/*
 * Checks the SOS screen for a logged-in driver: its contact list, the accident SMS and the call
 * button for each contact, and the requests each one sends. It also checks the error shown when a
 * driver's group has no contacts. A fixed last-known GPS position is set before the fragment opens
 * so the SMS text can be checked for its coordinates.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.SOSFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SosTest extends AppTest {

    @Test
    public void contactsGetSmsAndCalls() throws Exception {
        HomeActivity home = login("DRV91");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.03);
        location.setLongitude(72.58);
        // The SMS text is built from this last known fix, and its latitude and longitude reappear
        // in the expected message below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        home.setFragment(SOSFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.listSos);
        waitFor(() -> list.getChildCount() == 3);
        String names = "";
        for (int i = 0; i < 3; i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText() + ";";
        }
        assertEquals("School Office;Transport Head;Police Control Room;", names);

        list.getChildAt(0).findViewById(R.id.tvSMSAccident).performClick();
        // The SMS goes to the gateway with the contact's number, and the SOS event is logged with
        // action 2 for this SMS.
        waitFor(() -> logged("sendsms/plain", "GSM=919800000050", "Latitude : 23.03 ,  Longitude : 72.58 ,  Reason : Accident")
                && logged("sos_add", "uid=501", "action=2"));

        // The second contact has no number, so the SMS is refused with a toast, yet an SOS event
        // for uid 502 is still logged.
        list.getChildAt(1).findViewById(R.id.tvSMSAccident).performClick();
        assertEquals(app.getString(R.string.number_not_available), ShadowToast.getTextOfLatestToast());
        waitFor(() -> logged("sos_add", "uid=502"));
        int toasts = ShadowToast.shownToastCount();
        // Emptying the started-activity queue lets the null check after the call click prove that
        // this click started nothing.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops what was started before the call.
        }
        list.getChildAt(1).findViewById(R.id.txt_call).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.number_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        list.getChildAt(2).findViewById(R.id.txt_call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A call dials the number with a leading plus, unlike the SMS's GSM field, and logs action
        // 1.
        assertEquals("tel:+919800000052", call.getDataString());
        waitFor(() -> logged("sos_add", "uid=503", "action=1"));
        // Only the first contact's message reached the gateway; the refused one never did.
        assertEquals(1, server.log().stream().filter(line -> line.contains("sendsms/plain") && line.contains("Reason")).count());
    }

    @Test
    public void groupWithoutContactsShowsServerError() throws Exception {
        saveDriver("DRV44");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setFragment(SOSFragment.newInstance());
        // The server's error text is expected as the toast exactly as it was sent.
        waitFor(() -> "no contact".equals(ShadowToast.getTextOfLatestToast()));
    }
}
