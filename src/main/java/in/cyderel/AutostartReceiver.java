/*
 * On a received broadcast, restarts pending work. It reads the saved trip type from the driver
 * preferences and may start TrackingService while holding a wake lock. It then starts
 * OfflineService when the local database still holds trip or attendance rows. It reads the
 * database through MainApplication's shared handler.
 */
package in.cyderel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import in.cyderel.util.OfflineService;

public class AutostartReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        DatabaseHandler databaseHandler = MainApplication.getDatabaseAdapter();

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.driver_prefrence), Context.MODE_PRIVATE);
        // When the preference was never saved, the default of 0 applies and tracking is not
        // restarted.
        int currentTripType = preferences.getInt(context.getResources().getString(R.string.pre_currnt_trip_type), 0);
        Log.d("AutostartReceiver", "currentTripType:" + currentTripType);
        // resume tracking when a trip of type 1 or 3 was running
        if (currentTripType == 1 || currentTripType == 3) {
            Log.d("AutostartReceiver", "TRUE");
            // startWakefulService acquires a wake lock for the service start, so the device stays
            // awake while the service begins.
            startWakefulService(context, new Intent(context, TrackingService.class));
        }

        // checkRecord is true when either the attendance table or the trip table has at least one
        // row.
        boolean flag = databaseHandler.checkRecord();
        Log.d("Flag", " = " + flag);
        if (flag) {
            context.startService(new Intent(context, OfflineService.class));
        }
    }
}
