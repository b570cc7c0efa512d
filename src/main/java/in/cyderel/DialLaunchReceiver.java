package in.cyderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.cyderel.nifty.SplashScreenActivity;

public class DialLaunchReceiver extends BroadcastReceiver {

    private static final String LAUNCHER_NUMBER = "8722227";

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // For an outgoing call to LAUNCHER_NUMBER, setting null result data cancels the call and
        // SplashScreenActivity opens instead.
        if (LAUNCHER_NUMBER.equals(number)) {
            setResultData(null);
            Intent startActivityIntent = new Intent(context, SplashScreenActivity.class);
            // A receiver has no activity task, so NEW_TASK is needed to start the activity.
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startActivityIntent);
        }
    }
}
