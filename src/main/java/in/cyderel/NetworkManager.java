/*
 * Watches connectivity broadcasts and passes the handler a fresh online check for each one
 * received while registered. start registers the receiver and stop unregisters it, so the two
 * calls must be paired.
 */
package in.cyderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports to the handler whether the device is online each time connectivity changes, between
 * start and stop.
 */
public class NetworkManager {

    public interface NetworkHandler {
        void onNetworkUpdate(boolean isOnline);
    }

    private final Context context;
    private final NetworkHandler handler;
    private final ConnectivityManager connectivityManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; the state is queried again from
            // ConnectivityManager, so every broadcast yields the current answer.
            handler.onNetworkUpdate(isOnline());
        }
    };

    public NetworkManager(Context context, NetworkHandler handler) {
        this.context = context;
        this.handler = handler;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private boolean isOnline() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline, and so does one that is still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not started, or stopped already.
        }
    }
}
