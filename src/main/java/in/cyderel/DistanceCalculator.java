/*
 * Computes the great-circle distance in meters between two points given in degrees. It applies the
 * haversine formula on a sphere whose radius is the equatorial Earth radius in kilometers.
 */
package in.cyderel;

public final class DistanceCalculator {

    private static final double EQUATORIAL_EARTH_RADIUS = 6378.1370D;
    private static final double DEG_TO_RAD = 0.017453292519943295D;

    public static double distance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        double dLat = (endLatitude - startLatitude) * DEG_TO_RAD;
        double dLong = (endLongitude - startLongitude) * DEG_TO_RAD;

        // a is the squared half-chord and c the central angle in radians. For example, one degree
        // of latitude gives c ≈ 0.017453, so d ≈ 111.32 km, returned as about 111,319 m.
        double a = Math.pow(Math.sin(dLat / 2D), 2D) +
                Math.cos(startLatitude * DEG_TO_RAD) * Math.cos(endLatitude * DEG_TO_RAD) * Math.pow(Math.sin(dLong / 2D), 2D);
        double c = 2D * Math.atan2(Math.sqrt(a), Math.sqrt(1D - a));
        double d = EQUATORIAL_EARTH_RADIUS * c;
        return d*1000; // meters
    }

}
