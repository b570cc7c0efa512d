/*
 * Entry screen that applies the saved language and moves on to login only once location is
 * available. It reads the "language" preference, stores it in MainApplication and sets the
 * resource locale to Gujarati or English. If a location can be obtained, LoginActivity starts and
 * this screen finishes. Otherwise a dialog sends the user to the location settings with request
 * code 1, and onActivityResult repeats the check, so the user stays here until location is turned
 * on.
 */
package in.cyderel.nifty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.cyderel.GPSTracker;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.util.ApplicationPref;

import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {
    GPSTracker gps;
    private ApplicationPref appPref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        gps = new GPSTracker(this);
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.driver_prefrence), Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been saved yet.
        String lang = preferences.getString("language", "en");
        MainApplication.setLang(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Only "gu" and "en" change the locale; any other value leaves the configuration as it is.
        if (lang.equals("gu")) {

            // From API 17 the locale is set with setLocale, and older versions assign the field
            // directly. Both paths then apply it with updateConfiguration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale("gu", ""));
                res.updateConfiguration(conf, dm);
            } else {
                conf.locale = new Locale("gu", "");
                res.updateConfiguration(conf, dm);
            }
        } else if (lang.equals("en")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale("en", ""));
                res.updateConfiguration(conf, dm);
            } else {
                conf.locale = new Locale("en", "");
                res.updateConfiguration(conf, dm);
            }
        }
        if (gps.canGetLocation()) {

            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(intent);
            // Finishing removes the splash screen from the back stack, so pressing Back on the
            // login screen does not return here.
            finish();
        } else {
            showSettingsAlert();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the settings launch in showSettingsAlert. A new tracker is
        // created so the check reflects the setting as it is now.
        if (requestCode == 1) {
            gps = new GPSTracker(this);
            if (gps.canGetLocation()) {

                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The alert is shown again while location is still off, so the flow cannot go on
                // without it.
                showSettingsAlert();
            }
        }
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(SplashScreenActivity.this).create();
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View alertView = inflater.inflate(R.layout.alert_layout, null, false);

        final TextView tvOk = alertView.findViewById(R.id.yes);
        final TextView tvCancel = alertView.findViewById(R.id.no);
        final TextView tvTittle = alertView.findViewById(R.id.gps_setting);
        final TextView tvMessage = alertView.findViewById(R.id.gps_enable);

        // Hiding the cancel button leaves Settings as the only visible action.
        tvCancel.setVisibility(View.GONE);
        tvTittle.setText(getResources().getString(R.string.gps_setting));
        tvMessage.setText(getResources().getString(R.string.gps_not_enable));
        tvOk.setText(getResources().getString(R.string.setting));
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result comes back to onActivityResult with request code 1, where the
                // location check runs again.
                startActivityForResult(intent, 1);
                alertDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        // Showing Alert Message

        alertDialog.setView(alertView);
        // The custom view is set before the dialog is shown, so it replaces the default content.
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
