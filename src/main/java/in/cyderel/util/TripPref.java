package in.cyderel.util;

import android.content.Context;

/**
 * Driver settings that outlive the day, such as TRIP_2_CAPACITY, in a file of their own so that a
 * new day's clearing of ApplicationPref keeps them.
 */
public class TripPref extends ApplicationPref {

    private TripPref(Context context) {
        super(context, "trip_pref");
    }

    public static TripPref getInstance(Context context) {
        return new TripPref(context);
    }
}
