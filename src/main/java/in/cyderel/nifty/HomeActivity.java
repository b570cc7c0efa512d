package in.cyderel.nifty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.cyderel.AboutActivity;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.util.ApplicationPref;

/**
 * The screen after login. It hosts one fragment at a time, Trip first, and its options menu opens
 * the others.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The Rearrange/Done action, driven by RouteOptimizationFragment and shown only with it.
     */
    public TextView tvSave;
    private ApplicationPref appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tvSave = findViewById(R.id.tvSave);
        appPref = ApplicationPref.getInstance(this);
        if (savedInstanceState == null) {
            setFragment(TripFragment.newInstance());
        }
        MainApplication.getInstance().doUpdateApp(this);
    }

    /**
     * Replaces the shown fragment. The commit runs later, so the calling fragment can still use
     * its views and resources.
     */
    public void setFragment(Fragment fragment) {
        tvSave.setVisibility(fragment instanceof RouteOptimizationFragment ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Hands the selected main trip (1 or 2) and the current leg (TRIP_TYPE) to the database
     * queries.
     */
    public void setTripType() {
        int mainTrip = appPref.getValue("IS_MAIN_TRIP_1", true) ? 1 : 2;
        MainApplication.getDatabaseAdapter().triptype(mainTrip, Integer.parseInt(appPref.getValue("TRIP_TYPE", "1")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_trip:
                setFragment(TripFragment.newInstance());
                return true;
            case R.id.menu_attendance:
                setFragment(AttandanceFragment.newInstance());
                return true;
            case R.id.menu_attendance_history:
                setFragment(AttandanceHistoryFragment.newInstance());
                return true;
            case R.id.menu_profile:
                setFragment(DriverProfileFragment.newInstance());
                return true;
            case R.id.menu_sos:
                setFragment(SOSFragment.newInstance());
                return true;
            case R.id.menu_route_optimization:
                setFragment(RouteOptimizationFragment.newInstance());
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
