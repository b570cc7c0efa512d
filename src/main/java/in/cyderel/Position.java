package in.cyderel;

import android.location.Location;

/**
 * One location fix as the tracking sends it. Time is in milliseconds, speed in meters per second,
 * as the Location gives them.
 */
public class Position {

    private final double latitude;
    private final double longitude;
    private final long time;
    private final double speed;

    public Position(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        time = location.getTime();
        speed = location.getSpeed();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public double getSpeed() {
        return speed;
    }
}
