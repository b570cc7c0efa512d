package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;

import in.cyderel.model.Driver;
import in.cyderel.nifty.DriverProfileFragment;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.LoginActivity;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    @Test
    public void savedDriverFillsProfileAndBlanksOptionalFields() throws Exception {
        HomeActivity home = login("DRV91");
        assertEquals("Ravi Patel|Green Valley School|GJ01AB1234|30|Bus|ABCDE1234F|", profile(home));
        saveDriver("DRV44");
        assertEquals("Tom Baker|Hill Side School|GJ01CD5678|12|||", profile(home));
    }

    private String profile(HomeActivity home) {
        home.setFragment(DriverProfileFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        String text = "";
        for (int id : new int[]{R.id.tvDriverName, R.id.tvSchoolName, R.id.tvVehicleNumber, R.id.tvVehicleCapacity,
                R.id.tvVehicleType, R.id.tvPanNumber}) {
            text += ((TextView) home.findViewById(id)).getText() + "|";
        }
        return text;
    }

    // A phone not starting with 91 gets no OTP, so the driver the server sends is saved the way
    // LoginActivity saves one.
    private void saveDriver(String code) throws Exception {
        String answer = new Scanner(new URL(server.getUrl() + "/demo/ssa_api/userprofile.php?code=" + code).openStream()).useDelimiter("\\A").next();
        NoSQLEntity<Driver> entity = new NoSQLEntity<Driver>("bucket", "entityId");
        entity.setData(MainApplication.getInstance().getParser().getDriverDetails(new JSONObject(answer).getJSONArray("result").get(0).toString()));
        NoSQL.with(app).using(Driver.class).save(entity);
    }

    private HomeActivity login(String code) throws Exception {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText field = login.findViewById(R.id.edt_driver_id);
        field.setText(code);
        login.findViewById(R.id.btn_go).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("OTP = "));
        field.setText(ShadowToast.getTextOfLatestToast().substring(6));
        login.findViewById(R.id.btn_go).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }
}
