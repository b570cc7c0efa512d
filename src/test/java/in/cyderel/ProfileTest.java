/*
 * Tests that the profile screen shows the driver saved most recently. It shows all six fields for
 * DRV91, then the values for DRV44 after that driver is saved over it, with vehicle type and PAN
 * blank.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import in.cyderel.nifty.DriverProfileFragment;
import in.cyderel.nifty.HomeActivity;

import org.junit.Test;

public class ProfileTest extends AppTest {

    @Test
    public void savedDriverFillsProfileAndBlanksOptionalFields() throws Exception {
        HomeActivity home = login("DRV91");
        assertEquals("Ravi Patel|Green Valley School|GJ01AB1234|30|Bus|ABCDE1234F|", profile(home));
        saveDriver("DRV44");
        assertEquals("Tom Baker|Hill Side School|GJ01CD5678|12|||", profile(home));
    }

    private String profile(HomeActivity home) {
        // A new fragment is set on each call, so it reads whichever driver is saved at that
        // moment. Idling runs the transaction before the views are read.
        home.setFragment(DriverProfileFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        String text = "";
        for (int id : new int[]{R.id.tvDriverName, R.id.tvSchoolName, R.id.tvVehicleNumber, R.id.tvVehicleCapacity,
                R.id.tvVehicleType, R.id.tvPanNumber}) {
            // Every field is followed by "|", so blank fields show up as empty gaps, as in
            // "12|||".
            text += ((TextView) home.findViewById(id)).getText() + "|";
        }
        return text;
    }
}
