/*
 * Thin typed wrapper over one SharedPreferences file named application_pref. getInstance builds a
 * new wrapper on each call, but every wrapper opens the same file, so all callers share its
 * values.
 */
package in.cyderel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The day's trip state, kept in its own preferences file. TripFragment clears it when a new day
 * starts.
 */
public class ApplicationPref {

    private final SharedPreferences preferences;

    protected ApplicationPref(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ApplicationPref getInstance(Context context) {
        return new ApplicationPref(context, "application_pref");
    }

    public void setValue(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue already sees the change.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        // Reading a key with a getter of a different type than the one it was stored with throws
        // ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
