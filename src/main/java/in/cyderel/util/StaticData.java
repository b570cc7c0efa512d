/*
 * Small static helpers for the screens: reading the installed version name, checking whether GPS
 * is on, and showing a dialog that offers the store page when a newer version exists.
 * API_STUDENT_LIST_LODING_TIME is a public mutable static, so every reader sees the last value
 * written.
 */
package in.cyderel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import in.cyderel.R;

/**
 * Values and small checks shared by the screens.
 */
public class StaticData {

    /**
     * Seconds the login screen waits after the student list before it opens HomeActivity; the
     * driver's profile sets it.
     */
    public static int API_STUDENT_LIST_LODING_TIME = 2;

    public static String getApplicationCurrentVersion(Context context) {
        try {
            // Looks up versionName for this app's own package. If the lookup throws
            // NameNotFoundException, it logs a warning and returns an empty string, so callers
            // never see the exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(StaticData.class.getSimpleName(), e);
            return "";
        }
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS_PROVIDER is checked, so a device with just network location enabled counts as
        // off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Names the new version and offers the app's store page.
     */
    public static void doMakeApplicationUpdateDailog(final Context context, String version) {
        // The given version is formatted into the update_available message. Cancel has a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.update_available, version))
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: scheme opens the store app's page for this package name. The
                        // activity is started from the context that built the dialog.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
