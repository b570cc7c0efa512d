/*
 * Tests the splash screen. With location on, it applies the language saved in the driver
 * preferences and starts LoginActivity. With location off, it starts nothing and shows an alert
 * whose yes button opens the location settings and whose no button is hidden.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import in.cyderel.nifty.LoginActivity;
import in.cyderel.nifty.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {

    @Test
    public void launcherAppliesSavedLanguageAndOpensLogin() {
        app.getSharedPreferences(app.getString(R.string.driver_prefrence), 0).edit().putString("language", "gu").commit();
        // Confirms that Robolectric built the app as GoogleMainApplication.
        assertEquals(GoogleMainApplication.class, app.getClass());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The locale is read from the splash activity's own resources, where the saved language is
        // expected to take effect.
        assertEquals("gu", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void locationOffShowsSettingsAlertInstead() {
        // Turns off both the GPS and the network providers.
        setLocation(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's texts are read from views in its custom layout, not from an AlertDialog
        // message.
        assertEquals(app.getString(R.string.gps_setting), text(alert, R.id.gps_setting));
        assertEquals(app.getString(R.string.gps_not_enable), text(alert, R.id.gps_enable));
        assertEquals(View.GONE, alert.findViewById(R.id.no).getVisibility());
        alert.findViewById(R.id.yes).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    private static String text(AlertDialog alert, int id) {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }
}
