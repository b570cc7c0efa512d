/*
 * Each start makes one upload attempt. The trip and attendance lists are read once and captured by
 * the response handler, so deleteSent works from exactly the rows this request carried. Rows
 * stored while the request is in flight stay for a later run.
 */
package in.cyderel.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.cyderel.DatabaseHandler;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.model.Attendance;
import in.cyderel.model.Trip;

import java.util.ArrayList;

/**
 * Uploads the stored trips and attendance, as the trip screen does when a leg ends, when the
 * device is online and no leg is running (isStart true). The sent rows are deleted only on success.
 * The service stops itself afterwards.
 */
public class OfflineService extends Service {
    private String TAG = OfflineService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final DatabaseHandler databaseHandler = MainApplication.getDatabaseAdapter();
        boolean isStart = getSharedPreferences(getString(R.string.driver_prefrence), MODE_PRIVATE).getBoolean("isStart", false);
        // If either condition fails, the service ends at once without reading the database.
        if (!isStart || !MainApplication.getInstance().checkConnection()) {
            stopSelf();
            // START_NOT_STICKY: if the process is killed, the service is not recreated until the
            // next explicit start.
            return START_NOT_STICKY;
        }

        final GetDatabase getDatabase = new GetDatabase();
        final ArrayList<Trip> trips = getDatabase.getAllTrip(databaseHandler);
        final ArrayList<Attendance> attendances = getDatabase.getAttendanceStudentList(databaseHandler);
        RequestParams params = new RequestParams();
        // Both arrays travel as JSON strings in form fields of a single POST.
        params.put("tripdata", getDatabase.getTripToJson(trips));
        params.put("trip_attendace_data", getDatabase.getAttendanceToJson(attendances));
        new RequestHandler().post("https://api.example/demo/ssa_api/addtrip.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                getDatabase.deleteSent(databaseHandler, trips, attendances);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(TAG, "onFailure " + throwable.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the service stops after every
                // attempt.
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
