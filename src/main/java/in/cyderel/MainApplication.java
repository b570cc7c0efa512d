/*
 * Holds process-wide state for the app. On creation it starts crash reporting, sets the HTTP
 * keep-alive, and publishes itself and the single DatabaseHandler through static fields. It also
 * rewrites old server preferences into one url and registers a notification channel on Android O
 * and later. Driver, device, school, speed limit and language values live in static fields behind
 * static accessors, so they start as null and last only as long as the process. The class also
 * offers a network check that shows an error toast, and an app update check.
 */
package in.cyderel;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import es.dmoral.toasty.Toasty;

import in.cyderel.callBacks.ApplicationVersionUpdate;
import in.cyderel.util.JsonParser;
import in.cyderel.util.StaticData;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {
    /**
     * Assigned in onCreate and null before it; getInstance returns it.
     */
    public static MainApplication mInstance;
    /**
     * Shared handler that other code reaches through getDatabaseAdapter; it is null until onCreate
     * assigns it.
     */
    public static DatabaseHandler dbadapter;
    private JsonParser parser;
    private static String phoneNumber;
    private static String driverName;
    private static String DriverCapacity_2;
    private static String deviceId;
    private static String schoolName;
    private static String speedLimit;
    public static String currency = "\u20B9";

    private static String lang;

    public static String getLang() {
        return lang;
    }

    public static void setLang(String lang) {
        MainApplication.lang = lang;
    }

    public static String getDeviceId_2() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        MainApplication.deviceId = deviceId;
    }

    public static String getDriverName() {
        return driverName;
    }

    public static String getDriverCapacity_2() {
        return DriverCapacity_2;
    }

    public static void setDriverCapacity_2(String DriverCapacity) {
        DriverCapacity_2 = DriverCapacity;
    }

    public static void setDriverName(String driverName) {
        MainApplication.driverName = driverName;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setPhoneNumber(String phoneNumber) {
        MainApplication.phoneNumber = phoneNumber;
    }

    public static DatabaseHandler getDatabaseAdapter() {
        return dbadapter;
    }

    public static String getSpeedLimit() {
        return speedLimit;
    }

    public static void setSpeedLimit(String speedLimit) {
        MainApplication.speedLimit = speedLimit;
    }

    public static String getSchoolName() {
        return schoolName;
    }

    public static void setSchoolName(String schoolName) {
        MainApplication.schoolName = schoolName;
    }

    public JsonParser getParser() {

        // onCreate already assigns a parser, so this branch creates one only when the method is
        // called before that.
        if (parser == null) {
            parser = new JsonParser();
        }

        return parser;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // closing database connection
        dbadapter.close();
    }


    /**
     * method for getting the running {@link in.cyderel.MainApplication}
     *
     * @return object of {@link #mInstance}
     */
    public static synchronized MainApplication getInstance()
    {
        return mInstance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Crash reporting starts before the rest of the setup, so it is already active during the
        // later steps.
        Fabric.with(this, new Crashlytics());
        // keep HTTP connections alive for 30 minutes
        System.setProperty("http.keepAliveDuration", String.valueOf(1000 * 60 * 30));

        mInstance = this;
        parser = new JsonParser();
        // getDBAdapterInstance builds the handler once per process and returns the same one later.
        // The file itself is opened on the first getWritableDatabase call, which copies the
        // bundled database when the helper creates it.
        dbadapter = DatabaseHandler.getDBAdapterInstance(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every start but acts only while the old port key exists, and it removes that
        // key, so the rewrite happens once.
        migrateLegacyPreferences(preferences);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerChannel();
        }
    }

    /**
     * Id of the channel that registerChannel creates; notifications posted to this id get that
     * channel's settings.
     */
    public static final String PRIMARY_CHANNEL = "default";

    @TargetApi(Build.VERSION_CODES.O)
    private void registerChannel() {
        // Minimum importance keeps this channel's notifications silent and low in the shade.
        // Creating a channel again with the same id on later starts does not add a second one.
        NotificationChannel channel = new NotificationChannel(
                PRIMARY_CHANNEL, getString(R.string.channel_default), NotificationManager.IMPORTANCE_MIN);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    private void migrateLegacyPreferences(SharedPreferences sharedPreferences) {
        // A stored port marks settings in the old format, which kept host, port and a secure flag
        // as separate keys.
        String port = sharedPreferences.getString("port", null);
        if (port != null) {
            // With no saved address, the default url setting string becomes the host part of the
            // new url.
            String address = sharedPreferences.getString("address", getString(R.string.settings_url_default_value));
            String scheme = sharedPreferences.getBoolean("secure", false) ? "https" : "http";

            Uri.Builder builder = new Uri.Builder();
            // The authority is the address and port joined by a colon and taken as given, without
            // escaping. The scheme is https only when the old secure flag was true.
            builder.scheme(scheme)
                    .encodedAuthority(address + ":" + port)
                    .build();

            // The new url is written and the three old keys are removed in one edit. apply writes
            // it in the background.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("url", builder.toString());
            editor.remove("port");
            editor.remove("address");
            editor.remove("secure");
            editor.apply();
        }
    }


    /**
     * method for check is there any application update available or not
     *
     * @param mContext Application context
     */
    public void doUpdateApp(final Context mContext) {
        ApplicationVersionUpdate applicationVersionUpdate = new ApplicationVersionUpdate();
        applicationVersionUpdate.doApplicationUpdate(mContext, StaticData.getApplicationCurrentVersion(this));
        applicationVersionUpdate.setOnApplicationVersionUpdateListener(new ApplicationVersionUpdate.OnApplicationVersionUpdateListener() {
            @Override
            public void onApplicationVersionUpdateListener(boolean isApplicationVersionUpdate, String url) {
                // Only a positive result shows the update dialog, using the url from the check and
                // the caller's context; otherwise nothing happens.
                if (isApplicationVersionUpdate) {
                    StaticData.doMakeApplicationUpdateDailog(mContext, url);
                }
            }
        });
    }


    /**
     * method for check connection
     *
     * @return boolean isConnected
     */
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline. A network that is still connecting counts as
        // connected.
        if (ni == null || !ni.isConnectedOrConnecting()) {
            Toasty.error(this, getResources().getString(R.string.no_network_connection_toast), Toast.LENGTH_LONG).show();

            Log.e("Application", "checkConnection - no connection found");

            return false;
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed as soon as the base context is attached, before onCreate, so
        // classes in secondary dex files can load during the rest of startup.
        MultiDex.install(this);
    }
}
