/*
 * Tests LoginActivity against the test API server. A driver code followed by the OTP sent by SMS
 * logs the driver in: it stores the login flags, the driver entity and the students, then opens
 * HomeActivity. An unreadable student list still goes home, with an error toast. Each bad code or
 * OTP gets its own toast. A returning driver on a new day goes straight home, with the trip keys
 * cleared and the date set to today.
 */
package in.cyderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.widget.EditText;

import apiserver.ApiServer;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import in.cyderel.model.Driver;
import in.cyderel.nifty.HomeActivity;
import in.cyderel.nifty.LoginActivity;
import in.cyderel.util.ApplicationPref;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    private LoginActivity login;

    @Test
    public void codeThenOtpSavesDriverAndStudents() throws Exception {
        logIn();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences driverPrefs = driverPrefs();
        // pre_login is the flag a later launch checks, and pre_uid holds the driver id 101 that
        // the server returns for DRV91.
        assertTrue(driverPrefs.getBoolean(app.getString(R.string.pre_login), false));
        assertEquals("101", driverPrefs.getString(app.getString(R.string.pre_uid), null));
        List<NoSQLEntity<Driver>> saved = new ArrayList<>();
        NoSQL.with(app).using(Driver.class).bucketId("bucket").entityId("entityId").retrieve(saved::addAll);
        // The driver is read back from the fixed bucket "bucket" and entity "entityId" that login
        // saves it under.
        assertEquals("Ravi Patel", saved.get(0).getData().getName());
        // driver 101 has five students in the seed
        assertEquals(5, MainApplication.getDatabaseAdapter().getAllData().getCount());
        // The trip capacity comes from the login and is stored as the string "20" in
        // ApplicationPref.
        assertEquals("20", ApplicationPref.getInstance(app).getValue("TRIP_CAPACITY", ""));
    }

    @Test
    public void unreadableStudentListIsToldAndStillGoesHome() throws Exception {
        // Reflection reaches the server's private students array. The first student's sorder
        // becomes the non-numeric "first", so the app cannot read the list.
        Field students = ApiServer.class.getDeclaredField("students");
        students.setAccessible(true);
        ((ObjectNode) ((ArrayNode) students.get(server)).get(0)).put("sorder", "first");
        logIn();
        assertEquals(app.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeAndOtpErrorsShowToasts() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty code is rejected at once, without any request, so the toast is checked without
        // waiting.
        submit("");
        assertEquals(app.getString(R.string.blant_not_allow), ShadowToast.getTextOfLatestToast());
        // DRV00 is unknown to the server and gets code_wrong. DRV44 exists, but its phone doesn't
        // start with 91, so it gets check_mobile_number and the field keeps asking for a driver
        // code.
        submit("DRV00");
        waitForToast(app.getString(R.string.code_wrong));
        submit("DRV44");
        waitForToast(app.getString(R.string.check_mobile_number));
        assertEquals(app.getString(R.string.enter_driver_code), code().getHint().toString());
        // DRV91 gets an OTP, and the field switches to asking for it. The wrong OTP 00000 then
        // gives otp_not_match and starts nothing.
        submit("DRV91");
        waitForOtp(code());
        submit("00000");
        assertEquals(app.getString(R.string.otp_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void returningDriverGoesHomeAndNewDayClearsTripKeys() throws Exception {
        // A real login first leaves the saved login state. The test then back-dates pre_date and
        // plants both trip ids and the current trip type.
        login("DRV91");
        SharedPreferences driverPrefs = driverPrefs();
        driverPrefs.edit().putString(app.getString(R.string.pre_date), "2000-01-01")
                .putString(app.getString(R.string.pre_didType1), "7").putString(app.getString(R.string.pre_didType2), "8")
                .putInt(app.getString(R.string.pre_currnt_trip_type), 1).commit();
        // The new LoginActivity goes to HomeActivity without asking for a code. Because pre_date
        // is before today, the three trip keys are removed and pre_date is set to today.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(driverPrefs.contains(app.getString(R.string.pre_didType1)));
        assertFalse(driverPrefs.contains(app.getString(R.string.pre_didType2)));
        assertFalse(driverPrefs.contains(app.getString(R.string.pre_currnt_trip_type)));
        // Today is formatted as yyyy-MM-dd, the same form the test stored in pre_date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                driverPrefs.getString(app.getString(R.string.pre_date), null));
    }

    /**
     * Runs the same steps as AppTest.login, but keeps the LoginActivity in a field so the tests
     * can inspect it. It also checks that the OTP was sent by SMS and was never shown.
     */
    private void logIn() throws Exception {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit("DRV91");
        // The OTP goes by SMS to the driver's phone and is not shown.
        waitForOtp(code());
        // A single logged SMS request must contain the 91-prefixed phone number and the same OTP
        // that otp() extracted.
        assertTrue(logged("sendsms/plain", "GSM=919800000001", "is " + otp()));
        // String.valueOf turns a missing toast into "null", so the contains check cannot throw.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(otp()));
        submit(otp());
        // peekNextStartedActivity doesn't consume the intent, so the tests can still read it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    private EditText code() {
        return login.findViewById(R.id.edt_driver_id);
    }

    private void submit(String text) {
        code().setText(text);
        login.findViewById(R.id.btn_go).performClick();
    }

    /**
     * The match is on the prefix, so toasts that add text after the resource string still count.
     */
    private void waitForToast(String start) throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    private SharedPreferences driverPrefs() {
        return app.getSharedPreferences(app.getString(R.string.driver_prefrence), 0);
    }
}
