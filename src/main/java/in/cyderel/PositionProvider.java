/*
 * Wraps one LocationManager GPS subscription. startUpdates registers the single locationListener,
 * each fix arrives in onLocationChanged and is copied into a Position for the listener, and
 * stopUpdates removes that same listener instance.
 */
package in.cyderel;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Requests GPS updates from LocationManager and hands each fix to the listener as a Position.
 */
public class PositionProvider {

    private static final String TAG = PositionProvider.class.getSimpleName();

    /**
     * Minimum time between updates in milliseconds: 15 * 1000 = 15000, so fixes are requested no
     * more often than about every 15 seconds.
     */
    private static final long INTERVAL = 15 * 1000;
    /**
     * Zero metres minimum distance, so updates are not held back while the device stands still.
     */
    private static final float DISTANCE = 0;

    public interface PositionListener {
        void onPositionUpdate(Position position);
    }

    private final PositionListener listener;
    private final LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            listener.onPositionUpdate(new Position(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public PositionProvider(Context context, PositionListener listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startUpdates() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, DISTANCE, locationListener);
        } catch (SecurityException e) {
            // Without location permission the request fails, the warning is logged and no
            // positions arrive.
            Log.w(TAG, e);
        }
    }

    public void stopUpdates() {
        // Removing the exact listener instance registered in startUpdates is what ends the stream.
        locationManager.removeUpdates(locationListener);
    }
}
