/*
 * Foreground service that owns a PositionProvider for its lifetime. onCreate posts the
 * notification and starts GPS updates, every fix reaches onPositionUpdate and is posted as form
 * parameters to the URL from settings, and onDestroy stops the updates before leaving the
 * foreground. Request outcomes and lifecycle events become status lines.
 */
package in.cyderel;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.cyderel.util.RequestHandler;

/**
 * Runs in the foreground during a trip and sends every position to the tracking server. Each event
 * is added to the lines StatusActivity shows.
 */
public class TrackingService extends Service implements PositionProvider.PositionListener {

    private static final String TAG = TrackingService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 1;

    private PositionProvider positionProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        StatusActivity.addMessage(getString(R.string.status_service_create));

        Notification notification = new NotificationCompat.Builder(this, MainApplication.PRIMARY_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.tracking_running))
                .build();
        // Running in the foreground with this notification keeps the service alive while tracking;
        // stopForeground in onDestroy removes the notification again.
        startForeground(NOTIFICATION_ID, notification);

        positionProvider = new PositionProvider(this, this);
        positionProvider.startUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start from AutostartReceiver holds a wake lock until this call.
        if (intent != null) {
            AutostartReceiver.completeWakefulIntent(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and restarts updates, possibly with a null intent, a case the check above
        // allows.
        return START_STICKY;
    }

    @Override
    public void onPositionUpdate(Position position) {
        // The server URL and the driver id are read on each fix, so changed settings apply to the
        // next send without a restart.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("url", getString(R.string.settings_url_default_value));
        // Without a stored id, the literal "undefined" is sent as the id.
        String driverId = getSharedPreferences(getString(R.string.driver_prefrence), MODE_PRIVATE).getString(getString(R.string.pre_uid), "undefined");

        RequestParams params = new RequestParams();
        params.put("id", driverId);
        params.put("lat", String.valueOf(position.getLatitude()));
        params.put("lon", String.valueOf(position.getLongitude()));
        // Location time is in milliseconds and the server gets whole seconds: 1234567 ms / 1000 =
        // 1234, because integer division drops the remainder.
        params.put("timestamp", String.valueOf(position.getTime() / 1000));
        params.put("speed", String.valueOf(position.getSpeed()));

        new RequestHandler().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                StatusActivity.addMessage(getString(R.string.status_location_sent));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure " + statusCode);
                StatusActivity.addMessage(getString(R.string.status_send_failed));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Updates stop first so that no further fix starts an upload while the service shuts down.
        positionProvider.stopUpdates();
        StatusActivity.addMessage(getString(R.string.status_service_destroy));
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
