/*
 * Runs the driver login screen, which has two steps in one input field: first the driver code,
 * then a texted one-time code. On launch, a stored login flag sends the user straight to
 * HomeActivity through initData. Otherwise the Go button calls doLoginTask, whose branch depends
 * on viewMode. In driver mode, getDriverInfo posts the code and parses the driver. sendOTP and
 * sendOTPSMS then text a four-digit code and switch to OTP mode. A matching code with all
 * permissions granted leads to saveDriver, which persists the driver and starts getStudetList;
 * that fills the local student table and opens HomeActivity.
 */
package in.cyderel.nifty;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.DatabaseHandler;
import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.model.Children;
import in.cyderel.model.Driver;
import in.cyderel.util.ApplicationPref;
import in.cyderel.util.RequestHandler;
import in.cyderel.util.StaticData;
import in.cyderel.util.TripPref;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtCode;
    /**
     * Code typed in driver mode, kept through the OTP step so saveDriver can store it under
     * pre_deviceid.
     */
    private String strDriverID = "";
    /**
     * Set only in getDriverInfo's success callback. OTP mode is reached only after that, so
     * saveDriver can dereference it.
     */
    private Driver driver;
    private LinearLayout llLoadingView;
    private LinearLayout llLoadingMainView;
    /**
     * Each request's onStart replaces this with a newly shown dialog, and onFinish dismisses
     * whichever is current. The instance made in onCreate gives dismiss calls an object before any
     * request runs.
     */
    private ProgressDialog pDialog;
    SpannableStringBuilder spannableSB;
    private String TAG = LoginActivity.class.getSimpleName();

    private SharedPreferences sp;
    DatabaseHandler databaseHandler;
    private TextView tvOtpDesc;
    /**
     * The value the typed OTP is compared against; sendOTP overwrites it with a fresh four-digit
     * code before texting it.
     */
    private String randome_no = "123456";

    /**
     * viewMode holds one of these two values and picks the branch doLoginTask takes.
     */
    final int DRIVER_MODE		= 0;
    final int OTP_MODE			= 1;
    private int viewMode = DRIVER_MODE;
    private ApplicationPref appPref;
    private TripPref tripPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        databaseHandler = MainApplication.getDatabaseAdapter();
        llLoadingView = findViewById(R.id.llLoadingView);
        llLoadingMainView = findViewById(R.id.llLoadingMainView);

        // The pre_login flag read here is written as true only by saveDriver.
        sp = getSharedPreferences(getResources().getString(R.string.driver_prefrence), Context.MODE_PRIVATE);
        boolean loggedIn = sp.getBoolean(getResources().getString(R.string.pre_login), false);
        tripPref = TripPref.getInstance(this);

        appPref = ApplicationPref.getInstance(this);
        // Runs on every creation, before the login check, so the flags it toggles change even when
        // initData redirects.
        setFirstTimeSetData();

        // initData starts HomeActivity and calls finish, but finish does not return, so the rest
        // of onCreate still runs.
        if (loggedIn)
            initData();

        // The same asset font is used for toasts and, through the span below, for the loading text
        // in the progress dialogs.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
        Toasty.Config.getInstance().setToastTypeface(typeface).apply();
        final ScrollView scrollView = findViewById(R.id.ScrollViewSendDetails);
        spannableSB = new SpannableStringBuilder(getString(R.string.loading));
        // The span covers the whole text, from index 0 to its length.
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", typeface), 0, spannableSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        tvOtpDesc = findViewById(R.id.tv_otp_desc);
        edtCode = findViewById(R.id.edt_driver_id);
        // The screen always starts in driver mode, with an empty field and the OTP description
        // hidden.
        viewMode = DRIVER_MODE;
        changeDriveCodeView();
        findViewById(R.id.btn_go).setOnClickListener(this);
        edtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The scroll is posted 200 ms after focus is gained or lost, then moves the scroll
                // view to y = 500 pixels.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                scrollView.smoothScrollTo(0, 500);
                            }
                        }, 200);
            }
        });
    }

    /**
     * The one EditText is reused for the OTP; clearing it keeps the driver code from being read as
     * an OTP.
     */
    private void changeOTPView() {
        edtCode.setText("");
        tvOtpDesc.setVisibility(View.VISIBLE);
        edtCode.setHint(getResources().getString(R.string.enter_otp));
    }

    private void changeDriveCodeView() {
        edtCode.setText("");
        tvOtpDesc.setVisibility(View.GONE);
        edtCode.setHint(getResources().getString(R.string.enter_driver_code));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go) {
            // The login task is started before the keyboard is hidden; the requests it starts are
            // asynchronous, so the order does not delay them.
            doLoginTask();
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);
        }
    }

    private void doLoginTask() {
        // The blank check applies in both modes, so whitespace-only input never reaches the
        // network or the OTP comparison.
        if (edtCode.getText().toString().trim().isEmpty()) {
            Toasty.error(this, getString(R.string.blant_not_allow), Toast.LENGTH_SHORT, true).show();
        } else if (viewMode == DRIVER_MODE) {
            Log.d(TAG, "DRIVER_MODE");
            getDriverInfo();
        } else if (viewMode == OTP_MODE) {
            String strOTP = edtCode.getText().toString().trim();
            if (randome_no.equals(strOTP)) {
                // If permissions are missing, the request is shown and false is returned;
                // onRequestPermissionsResult calls doLoginTask again, which re-reads the OTP still
                // in the field.
                if (checkPermissions())
                    saveDriver();
            } else {
                Toasty.error(this, getString(R.string.otp_not_match), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the trimmed code as "code". The response is JSON whose "status" is the string "1" on
     * success or "0" for an unknown code; any other status does nothing here beyond onFinish
     * dismissing the dialog.
     */
    private void getDriverInfo() {
        strDriverID = edtCode.getText().toString().trim();
        RequestParams param = new RequestParams();
        param.put("code", strDriverID);

        new RequestHandler().post("https://api.example/demo/ssa_api/userprofile.php", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    Log.d(TAG, "onSuccess");
                    String responseText = new String(response);
                    JSONObject jobj = new JSONObject(responseText);
                    if (jobj.getString("status").equals("1")) {
                        // Only the first element of the "result" array is parsed into the driver.
                        driver = MainApplication.getInstance().getParser().getDriverDetails(jobj.getJSONArray("result").get(0).toString());
                        //OTP WORK...
                        sendOTP(driver.getPhone());
                        // The driver's time is read as whole seconds; getStudetList multiplies it
                        // by 1000 for its delay. A non-numeric value throws NumberFormatException
                        // into the catch.
                        StaticData.API_STUDENT_LIST_LODING_TIME = Integer.parseInt(driver.getTime());
                        JSONObject jsonObj = new JSONObject(driver.getAttributes());
                        // Stores only whether the attributes JSON has a Capacity_2 key, true or
                        // false, not its value.
                        tripPref.setValue("TRIP_2_CAPACITY", jsonObj.has("Capacity_2"));
                    } else if (jobj.getString("status").equals("0")) {
                        Toasty.error(LoginActivity.this, getString(R.string.code_wrong), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                Log.d(TAG, "onFailure :: " + error.getLocalizedMessage());
                pDialog.dismiss();
            }

            @Override
            public void onStart() {
                // Shows an indeterminate, non-cancelable dialog for the duration of the request.
                pDialog = ProgressDialog.show(LoginActivity.this, null, spannableSB, true, false);
            }

            @Override
            public void onFinish() {
                pDialog.dismiss();
            }
        });
    }

    /**
     * nextInt(10000) yields 0 to 9999, and %04d left-pads with zeros, so 42 becomes "0042"; the
     * result always has four digits.
     */
    private String gen4DigitNumber() {
        Random rand = new SecureRandom();
        int n = rand.nextInt(10000);
        return String.format("%04d", n);
    }

    private void displayOTP() {
        Log.d(TAG, "OTP generated");
        Toasty.success(this, "OTP = " + randome_no, Toast.LENGTH_LONG).show();
        viewMode = OTP_MODE;
        changeOTPView();
    }

    private void sendOTP(String strPhoneNo) {
        // Only numbers whose first two characters are "91" get a code. Any other prefix shows a
        // toast and leaves the screen in driver mode.
        if (firstTwo(strPhoneNo).equals("91")) {
            randome_no = gen4DigitNumber();
            sendOTPSMS(strPhoneNo, randome_no);
        } else {
            Toasty.success(this, getString(R.string.check_mobile_number), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Strings shorter than two characters come back whole, so "9" returns "9" and fails the "91"
     * test; a null argument would throw.
     */
    public String firstTwo(final String str) {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }

    /**
     * The number is passed as the GSM parameter exactly as the profile gave it, prefix included,
     * and the message text carries the code.
     */
    private void sendOTPSMS(String strPhoneNo, String strNo) {

        RequestParams param = new RequestParams();
        param.put("user", "YOUR_SMS_USER");
        param.put("password", "YOUR_SMS_PASSWORD");
        param.put("sender", "OTPSMS");
        param.put("SMSText", "Your OTP code to access CydeRel Application is " + strNo);
        param.put("type", "longsms");
        param.put("GSM", strPhoneNo);

        new RequestHandler().post("https://203.0.113.10/api/v3/sendsms/plain", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pDialog.dismiss();
                try {
                    Log.d(TAG, "onSuccess");

                    // The switch to OTP mode depends only on an HTTP success; the response body is
                    // not inspected.
                    viewMode = OTP_MODE;
                    changeOTPView();

                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }

            @Override

            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                Log.d(TAG, "onFailure :: " + error.getLocalizedMessage());
                pDialog.dismiss();
            }

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LoginActivity.this, null, spannableSB, true, false);
            }

            @Override
            public void onFinish() {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Copies the driver into the application singleton and reads speedLimit and Capacity_2 from
     * its attributes JSON. It saves the driver through NoSQL and writes the login fields to
     * preferences, then clears the local table and refills it through getStudetList.
     */
    private void saveDriver() {
        MainApplication.getInstance().setDeviceId(driver.getId());
        MainApplication.getInstance().setDriverName(driver.getName());
        MainApplication.getInstance().setSchoolName(driver.getSchoolName());
        MainApplication.getInstance().setPhoneNumber(driver.getPhone());
        try {

            JSONObject jsonObj = new JSONObject(driver.getAttributes());
            // getString throws JSONException when the key is missing. The catch then skips the
            // Capacity_2 block, but the saving below still runs.
            String speedLimit = jsonObj.getString("speedLimit");
            MainApplication.getInstance().setSpeedLimit(speedLimit);

            // org.json's getString never returns null; a missing Capacity_2 key throws instead and
            // ends up in the catch.
            if (jsonObj.getString("Capacity_2") != null) {//Save Capacity_2
                String capacity_2 = jsonObj.getString("Capacity_2");
                appPref.setValue("TRIP_CAPACITY", capacity_2);
                MainApplication.getInstance().setDriverCapacity_2(capacity_2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // save
        NoSQLEntity<Driver> entity = new NoSQLEntity<Driver>("bucket", "entityId");
        entity.setData(driver);
        NoSQL.with(this).using(Driver.class).save(entity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getResources().getString(R.string.pre_uid), MainApplication.getInstance().getDeviceId_2());
        editor.putString(getResources().getString(R.string.pre_deviceid), strDriverID);
        // Setting pre_login makes the next onCreate take the initData shortcut.
        editor.putBoolean(getResources().getString(R.string.pre_login), true);
        editor.putString(getResources().getString(R.string.driverName), MainApplication.getInstance().getDriverName());
        editor.putString(getResources().getString(R.string.driverPhoneNumber), MainApplication.getInstance().getPhoneNumber());
        editor.putString(getResources().getString(R.string.schoolName), MainApplication.getInstance().getSchoolName());
        editor.putString(getResources().getString(R.string.speedLimit), MainApplication.getInstance().getSpeedLimit());
        editor.putString(getResources().getString(R.string.Capacity_2), MainApplication.getInstance().getDriverCapacity_2());

        // A String  for current date time
        String currentDate = sdf1.format(new Date());
        editor.putString(getResources().getString(R.string.pre_date), currentDate);
        editor.apply();
        // Clears the student table before getStudetList refills it, so rows from an earlier driver
        // are not mixed in.
        databaseHandler.deleteAll();

        getStudetList();
        Log.d(TAG, "Finish");
    }

    /**
     * true shows the main view and hides the loading view; false does the reverse.
     */
    private void showLoading(boolean is) {
        if (is) {
            llLoadingMainView.setVisibility(View.VISIBLE);
            llLoadingView.setVisibility(View.GONE);
        } else {
            llLoadingMainView.setVisibility(View.GONE);
            llLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void getStudetList() {

        RequestParams param = new RequestParams();

        // Students are requested by getDeviceId_2, not by the typed driver code.
        param.put("did", MainApplication.getInstance().getDeviceId_2());

        new RequestHandler().post("https://api.example/demo/ssa_api/student_list.php", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String responseText = new String(response);
                    Log.d(TAG, "StudentList_res" + responseText);
                    JSONObject jobj = new JSONObject(responseText);
                    if (jobj.getString("status").equals("1")) {
                        List<Children> listChildren = MainApplication.getInstance().getParser().getChildren(jobj.getJSONArray("result").toString());
                        for (int i = 0; i < listChildren.size(); i++) {
                            String strchild_id = listChildren.get(i).getChildId();
                            // A null order defaults to 0. A non-numeric order throws into the
                            // catch, which shows a warning and skips the remaining children; rows
                            // already inserted stay.
                            int sorder = 0;
                            if (listChildren.get(i).getSorder() != null)
                                sorder = Integer.parseInt(listChildren.get(i).getSorder());
                            String strfname = listChildren.get(i).getFname();
                            String strmname = listChildren.get(i).getMname();
                            String strsname = listChildren.get(i).getSname();
                            String strOnboard;
                            // A missing trip type is stored as "0".
                            if (listChildren.get(i).getTripType() != null) {
                                strOnboard = listChildren.get(i).getTripType();
                            } else {
                                strOnboard = "0";
                            }
                            databaseHandler.insertStudentData(strchild_id, sorder, strfname, strmname, strsname, strOnboard);
                        }
                    } else if (jobj.getString("status").equals("0")) {
                        // Status "0" is only logged; HomeActivity still opens from onFinish with
                        // an empty table.
                        Log.w("Login_Error", "" + jobj.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.warning(LoginActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                Log.d(TAG, "onFailure :: " + error.getLocalizedMessage());
                Toasty.warning(LoginActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                // Shows the loading view while the list downloads.
                showLoading(false);


            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure. The delay is the driver's time in
                // seconds, so 5 gives 5000 ms. The activity then opens with NEW_TASK and
                // CLEAR_TASK, removing this screen from the back stack.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showLoading(true);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }, StaticData.API_STUDENT_LIST_LODING_TIME * 1000);


            }
        });

    }

    /**
     * Formats with day granularity only, so two logins on the same calendar day produce equal
     * strings. Field initializers run before onCreate, so it is ready when initData uses it.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Used when already logged in. It resets the day-scoped trip keys on the first launch of a new
     * day, then copies the stored driver fields into the singleton and opens HomeActivity.
     */
    private void initData() {
        try {
            SharedPreferences.Editor editor = sp.edit();
            Date c = new Date();
            String currentDate = sdf1.format(c);
            String prevDate = sp.getString(getResources().getString(R.string.pre_date), null);

            if (prevDate != null) {
                // Same day: the trip keys are kept. New day: the two did-type keys and the current
                // trip type are removed, and the new date is stored. commit writes synchronously.
                if (prevDate.equals(currentDate)) {
                    Log.d(TAG, "MATCH");
                } else {
                    Log.d(TAG, "No MATCH");
                    editor.remove(getResources().getString(R.string.pre_didType1));
                    editor.remove(getResources().getString(R.string.pre_didType2));
                    editor.remove(getResources().getString(R.string.pre_currnt_trip_type));
                    editor.putString(getResources().getString(R.string.pre_date), currentDate);

                    editor.commit();
                }
            } else {
                Log.d(TAG, "First TIME");
                editor.putString(getResources().getString(R.string.pre_date), currentDate);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each field falls back to a placeholder default when its key was never saved; speedLimit
        // falls back to "0".
        String uid = sp.getString(getResources().getString(R.string.pre_uid), "undefined");
        String drivername = sp.getString(getResources().getString(R.string.driverName), "driverName");
        String driverPhoneNumber = sp.getString(getResources().getString(R.string.driverPhoneNumber), "driverPhoneNumber");
        String schoolName = sp.getString(getResources().getString(R.string.schoolName), "schoolName");
        String speedLimit = sp.getString(getResources().getString(R.string.speedLimit), "0");

        MainApplication.getInstance().setDeviceId(uid);
        MainApplication.getInstance().setDriverName(drivername);
        MainApplication.getInstance().setPhoneNumber(driverPhoneNumber);
        MainApplication.getInstance().setSchoolName(schoolName);
        MainApplication.getInstance().setSpeedLimit(speedLimit);
        // Here finish removes the login screen instead of clearing the task with flags.
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the trip-session flag on every creation and flips LUNCH_FIRSTTIME each time: false
     * becomes true, and true becomes false.
     */
    private void setFirstTimeSetData() {
        appPref.setValue("PREF_TRIP_SESSION_FIRST_TIME", true);
        if (appPref.getValue("LUNCH_FIRSTTIME", false)) {
            appPref.setValue("LUNCH_FIRSTTIME", false);
        } else
            appPref.setValue("LUNCH_FIRSTTIME", true);
    }

    /**
     * Location, storage and call permissions, all of which must be granted before saveDriver runs.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Collects every permission not yet granted and requests them together with code 123. It
     * returns false whenever a request was made, so the caller waits for the result callback.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Only the first result is checked. If it was granted, doLoginTask is retried,
                // which calls checkPermissions again and requests any permissions that are still
                // missing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doLoginTask();
                } else {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        permissionsDenied += "\n" + per;

                    }
                }
                return;
            }
        }
    }

    private void doPremmisionDailog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.access_permission))

                .setMessage(getString(R.string.permissions))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
