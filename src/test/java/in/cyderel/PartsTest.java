/*
 * Tests small parts of the app. It checks the outgoing-call handling that turns the launcher
 * number into an app launch and the About title with the version. It also checks a commission
 * row's formatting under two default locales, the font on the login views, DistanceCalculator's
 * result in metres, and the toast checkConnection shows without a network.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.cyderel.adapter.CommissionReportAdapter;
import in.cyderel.model.Commission;
import in.cyderel.nifty.LoginActivity;
import in.cyderel.nifty.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PartsTest extends AppTest {

    @Test
    public void dialingLauncherNumberCancelsCallAndOpensApp() {
        // The launcher number ends with null result data, which cancels the call, and starts
        // SplashScreenActivity. Any other number passes through unchanged and starts nothing.
        assertNull(dial("8722227"));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    // Sends the outgoing-call broadcast and returns the number the call goes on with.
    private String dial(String number) {
        // A one-element array lets the anonymous receiver hand its value back to this method.
        final String[] result = new String[1];
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The final receiver runs after the app's receivers and reads the result data they leave.
        // That data starts as the dialed number.
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Idling the main looper delivers the ordered broadcast before the result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void aboutTitleShowsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About 1.0", ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void commissionRowShowsRupeesAndRoundedPercentage() {
        Commission commission = new Commission();
        commission.setFname("Asha");
        commission.setMname("K");
        commission.setSname("Rao");
        commission.setStudentattendance("20");
        commission.setCommission("120");
        commission.setPer("66.6666");
        ArrayList<Commission> rows = new ArrayList<>();
        rows.add(commission);
        CommissionReportAdapter adapter = new CommissionReportAdapter(rows);
        // A bare FrameLayout serves as the parent, so the holder can be created without a
        // RecyclerView.
        CommissionReportAdapter.CommissionViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Asha K Rao", holder.tvSname.getText().toString());
        assertEquals("20", holder.tvAttendance.getText().toString());
        assertEquals("\u20B9120", holder.tvCommission.getText().toString().trim());
        // 66.6666 rounded to two decimals gives 66.67.
        assertEquals("66.67", holder.tvPer.getText().toString());

        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma. The second bind must still give "66.67",
        // so the percentage must not follow the default locale. finally restores the old default
        // even if the bind throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            adapter.onBindViewHolder(holder, 0);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("66.67", holder.tvPer.getText().toString());
    }

    @Test
    public void fontViewsUseTheNamedFont() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The expected typeface is built from the same asset path that the views should use.
        Typeface named = Typeface.createFromAsset(app.getAssets(), "fonts/OpenSans-Regular.ttf");
        for (int id : new int[]{R.id.tv_otp_desc, R.id.edt_driver_id, R.id.btn_go}) {
            assertEquals(named, ((TextView) login.findViewById(id)).getTypeface());
        }
    }

    @Test
    public void distanceInMetres() {
        // One degree of latitude at a fixed longitude is 6378137 m × π / 180 ≈ 111319.49 m,
        // checked to a centimetre.
        assertEquals(111319.49, DistanceCalculator.distance(10, 20, 11, 20), 0.01);
        // Identical points must give exactly zero.
        assertEquals(0, DistanceCalculator.distance(10, 20, 10, 20), 0);
    }

    @Test
    public void checkConnectionToastsWithoutNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network present, the check passes and shows no toast.
        assertTrue(MainApplication.getInstance().checkConnection());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A null active network makes checkConnection return false and show
        // no_network_connection_toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(MainApplication.getInstance().checkConnection());
        assertEquals(app.getString(R.string.no_network_connection_toast), ShadowToast.getTextOfLatestToast());
    }
}
