/*
 * Runs one driver's school-trip day on a HomeActivity screen. The day has two main trips (codes
 * 101 and 102), and each has two legs: start and end of trip 1, then start and end of trip 2. A
 * start tap checks the 06:00–18:00 window, that students exist, location permission and GPS. It
 * then inserts a trip row and an attendance row, saves the new trip id, opens the attendance
 * screen and starts TrackingService with a repeating alarm. An end tap updates the saved trip row,
 * stops tracking and uploads the stored rows when online. Leg progress is kept in the driver
 * SharedPreferences (sp) and in appPref, and onResume rebuilds the buttons from them for the
 * current day only.
 */
package in.cyderel.nifty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.AutostartReceiver;
import in.cyderel.DatabaseHandler;
import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.StatusActivity;
import in.cyderel.TrackingService;
import in.cyderel.model.Attendance;
import in.cyderel.model.AttendanceTripCount;
import in.cyderel.model.Driver;
import in.cyderel.model.OnFragmentInteractionListener;
import in.cyderel.model.Trip;
import in.cyderel.ui.TimeAlertDailog;
import in.cyderel.util.ApplicationPref;
import in.cyderel.util.GetDatabase;
import in.cyderel.util.RequestHandler;
import in.cyderel.util.StaticData;
import in.cyderel.util.TripPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TripFragment extends Fragment implements OnClickListener {

    /**
     * Request code used by startTrackingService. onRequestPermissionsResult acts only on this
     * code, so answers to checkPermission's request (code 3) never start tracking by themselves.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 2;
    /**
     * 15000 ms, that is 15 seconds. startTrackingService uses it both as the elapsed-realtime
     * trigger and as the repeat interval of the inexact alarm, so the system may shift the actual
     * firings.
     */
    private static final int ALARM_MANAGER_INTERVAL = 15000;
    private String TAG = TripFragment.class.getSimpleName();
    private OnFragmentInteractionListener mListener;
    /**
     * Set only when the host is a HomeActivity. Later code calls setFragment and setTripType on it
     * and uses it for resources, so it must be non-null before onCreate runs.
     */
    private HomeActivity context;
    private Button btnStartTrip1, btnEndTrip1, btnStartTrip2, btnEndTrip2;
    /**
     * didType1 and didType2 are written by saveInfo and read back by initInfo under the
     * pre_didType keys.
     */
    private String dayOfTheWeek, currentVersion, latestVersion, didType1, didType2;
    private boolean isTrip1Complete;
    /**
     * Single editor created in onCreate and reused for the isStart flag. saveInfo and the start
     * handlers create their own editors from the same sp.
     */
    private SharedPreferences.Editor editor;
    /**
     * Driver preference file. It holds currentTripType, the isStart flag and the trip row ids
     * stored under dtidFirst and dtidSecond.
     */
    private SharedPreferences sp;
    private TextView ok, tvDate;
    private Dialog dialog;
    private TextView tvTitle, tvMessage;
    private String currentDate;
    private boolean isOnline;
    DatabaseHandler databaseHandler;
    private SimpleDateFormat dateFormat;
    /**
     * Leg progress set in onClick: 0 = nothing, 1 = trip 1 started, 2 = trip 1 ended, 3 = trip 2
     * started, 4 = trip 2 ended. Values 1 and 3 mean a leg is running, which is why onCreate
     * restarts tracking for them.
     */
    private int currentTripType = 0;
    private ProgressDialog pDialog;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    /**
     * Attendance dates (column adate) collected by refreshTrip. tripSend and sendTrip declare
     * their own local lists with the same name, so they do not touch this field.
     */
    private ArrayList<String> trips = new ArrayList<>();
    /**
     * Rebuilt from today's trip rows by tripInfo. Each entry carries only its ttype value.
     */
    private ArrayList<AttendanceTripCount> attendances = new ArrayList<>();
    private boolean isTrip1AllComplete;
    private TextView tvSchoolName;
    /**
     * Holds TRIP_2_CAPACITY, which controls whether the main-trip selector is shown, and the
     * HTOS/STOH flags read by initialDataTrip.
     */
    private TripPref tripPref;
    private LinearLayout llMainTrip;
    private Button btnMainTripFirst, btnMainTripSecond;

    /**
     * Holds the selected main trip (PREF_TRIP_TYPE), the last state code of each main trip,
     * TRIP_DATE and the IS_MAIN_TRIP flags. refreshTrip clears it when TRIP_DATE is not today.
     */
    private ApplicationPref appPref;

    SpannableStringBuilder spannableSB;

    public TripFragment() {
    }

    /**
     * The arguments bundle is empty, and nothing in the fragment reads arguments.
     */
    public static TripFragment newInstance() {
        TripFragment fragment = new TripFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Any host that is not a HomeActivity leaves context unset.
        if (context instanceof HomeActivity) {
            this.context = (HomeActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // onCreate runs after onAttach in the fragment lifecycle, so context is already available
        // for everything below.
        databaseHandler = MainApplication.getDatabaseAdapter();

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
        // Sets the bundled font as the typeface for every Toasty toast in the process, not just
        // those from this fragment.
        Toasty.Config.getInstance().setToastTypeface(myTypeface).apply();

        appPref = ApplicationPref.getInstance(context);

        tripPref = TripPref.getInstance(context);


        spannableSB = new SpannableStringBuilder(getString(R.string.loading));
        // The span covers the whole text, from 0 to length. With EXCLUSIVE_EXCLUSIVE, text
        // inserted at either edge later would not take the font.
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", myTypeface),
                0, spannableSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pDialog = new ProgressDialog(context);
        pDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it while tripSend's request is in flight;
        // only the upload callbacks dismiss it.
        pDialog.setCancelable(false);

        //Shared prefrence
        sp = context.getSharedPreferences(context.getResources().getString(R.string.driver_prefrence), Context.MODE_PRIVATE);
        editor = sp.edit();
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent is used to schedule the alarm and, in stopTrackingService, to
        // cancel it. Cancel matches on this intent, so both must use this field.
        alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(),
                AutostartReceiver.class), 0);

        // Restores the leg state saved by saveInfo. A value of 1 or 3 means the fragment was
        // recreated mid-leg, so tracking is restarted and the missing permissions are requested if
        // needed.
        currentTripType = sp.getInt(context.getResources().getString(R.string.pre_currnt_trip_type), 0);
        if (currentTripType == 1 || currentTripType == 3) {
            startTrackingService(true, false);
        }
        // Must run before onResume, because satUploadData writes to tvTitle, tvMessage and ok,
        // which are created here.
        setDialogBoxData();

    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_trip, container, false);

        // Every leg button, main-trip button and the status view are routed to this fragment's
        // onClick, which tells them apart by view id.
        llMainTrip = view.findViewById(R.id.llMainTrip);
        btnStartTrip1 = view.findViewById(R.id.start_trip1);
        btnStartTrip1.setOnClickListener(this);

        btnStartTrip2 = view.findViewById(R.id.start_trip2);
        btnStartTrip2.setOnClickListener(this);
        btnEndTrip1 = view.findViewById(R.id.end_trip1);
        btnEndTrip1.setOnClickListener(this);
        btnEndTrip2 = view.findViewById(R.id.end_trip2);
        btnEndTrip2.setOnClickListener(this);
        btnMainTripFirst = view.findViewById(R.id.btnMainTripFirst);
        btnMainTripFirst.setOnClickListener(this);
        btnMainTripSecond = view.findViewById(R.id.btnMainTripSecond);
        btnMainTripSecond.setOnClickListener(this);
        view.findViewById(R.id.status).setOnClickListener(this);
        tvDate = view.findViewById(R.id.trip_date);
        tvSchoolName = view.findViewById(R.id.schoolName);

        return view;
    }

    /**
     * Forwards to mListener only when it is set. onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds the reusable upload-reminder dialog once. satUploadData and tripSend only change its
     * texts and show or hide it.
     */
    private void setDialogBoxData() {
        // Built once per fragment instance. Later calls only change its texts and visibility.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_time_alert_dialog);
        dialog.setCancelable(false);

        // The OK button's listener is attached in satUploadData, not here.
        ok = dialog.findViewById(R.id.btnOkay);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvMessage = dialog.findViewById(R.id.tvDescription);
    }

    /**
     * Shows the upload reminder on Saturdays only, and only when local records exist and the
     * oldest record checked is at least four days old. On other days, or with no records, an open
     * reminder is dismissed. The OK listener is attached again on each Saturday resume.
     */
    private void satUploadData() {
        // Locale.ENGLISH keeps the day name fixed, so the SATURDAY comparison works whatever the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date d = new Date();
        dayOfTheWeek = sdf.format(d);

        tvTitle.setText(context.getResources().getString(R.string.app_name));
        tvMessage.setText(context.getResources().getString(R.string.datauploaderror));

        if (dayOfTheWeek.equalsIgnoreCase("SATURDAY")) {
            // fourDayUploadData reads the first row of a cursor, so it is called only after
            // checkRecord reports stored data.
            if (databaseHandler.checkRecord()) {
                if (fourDayUploadData()) {
                    dialog.show();
                }
            } else {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            // Online: tripSend runs only when isStart is true, and the reminder is closed either
            // way. Offline: the message switches to the no-network text and the reminder stays up,
            // so the user can retry.
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainApplication.getInstance().checkConnection()) {
                        // isStart is true only after a leg has ended, so upload is not offered
                        // while a trip is running; the reminder closes either way.
                        if (sp.getBoolean("isStart", false)) {
                            tripSend(dialog);
                        }
                        dialog.dismiss();
                    } else {
                        tvTitle.setText(context.getResources().getString(R.string.app_name));
                        tvMessage.setText(context.getResources().getString(R.string.no_network_connection_toast));
                        dialog.show();
                    }

                }
            });
        } else {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Returns true when the date in column 0 of the first row from getAllAttendancedate is four or
     * more days before today. Both dates are reformatted to dd/MM/yyyy and parsed again, so both
     * sit at local midnight and the difference is in whole days.
     */
    private boolean fourDayUploadData() {
        boolean fourday=false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date, fDate;
        Date d1 = null,d2 = null;
        Cursor fourdayupload =databaseHandler.getAllAttendancedate();
        // Assumes at least one row. The caller checks checkRecord first, and the cursor is closed
        // as soon as the single value has been read.
        fourdayupload.moveToFirst();
        date = fourdayupload.getString(0);
        if (fourdayupload != null && !fourdayupload.isClosed()) {
            fourdayupload.close();
        }
        fDate = sdf.format(Calendar.getInstance().getTime());
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Dashes become slashes before the legacy Date(String) parser reads the stored value, and
        // the result is then reformatted with the same pattern as today.
        date=ft.format(new Date(date.replaceAll("-","/")));
        try {
            // A ParseException is only printed, which leaves d1 or d2 null for the subtraction
            // below.
            d1 = sdf.parse(fDate);
            d2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = d1.getTime() - d2.getTime();
        // Milliseconds to whole days by integer division. For example, 4 days gives 345,600,000 /
        // 86,400,000 = 4, which returns true; 3 days gives 3, which returns false.
        long days = diff / (1000 * 60 * 60 * 24);
        Log.d("Attendance", "=" + days);
        if (days >=4) {
            fourday=true;
        } else {
            fourday=false;
        }
        return fourday;
    }

    /**
     * Uploads all stored trips and attendance with the progress dialog shown. The sent rows are
     * deleted only on success. On failure they stay and the reminder dialog is shown again, so the
     * next attempt resends the same data.
     */
    private void tripSend(Dialog dialog) {
        pDialog.show();
        if (dialog.isShowing())
            dialog.dismiss();

        // The trip and attendance lists are read once, before the request. The same lists are
        // passed to deleteSent on success.
        ArrayList<Trip> trips = new GetDatabase().getAllTrip(databaseHandler);
        ArrayList<Attendance> att = new GetDatabase().getAttendanceStudentList(databaseHandler);

        RequestParams params = new RequestParams();
        // The field names tripdata and trip_attendace_data go into the request exactly as written,
        // so renaming either one changes what is sent.
        params.put("tripdata", new GetDatabase().getTripToJson(trips));

        params.put("trip_attendace_data", new GetDatabase().getAttendanceToJson(att));
        RequestHandler httpClient = new RequestHandler();
        // Asynchronous post. With loopj the callbacks run on the thread that created the handler,
        // here the UI thread, so they may touch the dialogs.
        httpClient.post("https://api.example/demo/ssa_api/addtrip.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Log.d("Response", " :: " + new String(bytes));
                    // An exception while logging or deleting is only printed. The progress dialog
                    // below is still dismissed.
                    new GetDatabase().deleteSent(databaseHandler, trips, att);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(TAG, "onFailure" + throwable.getLocalizedMessage());
                if (pDialog.isShowing())
                    pDialog.dismiss();
                // Shows the reminder again so its OK button can start a retry with the rows that
                // were not deleted.
                dialog.show();
            }
        });
    }

    /**
     * Same upload as tripSend but silent: no progress dialog and no retry prompt. On failure the
     * rows remain for the Saturday reminder or the next trip end.
     */
    private void sendTrip() {
        // No progress dialog or reminder is involved, so this can run right after a leg ends
        // without blocking the screen.
        ArrayList<Trip> trips = new GetDatabase().getAllTrip(databaseHandler);
        ArrayList<Attendance> att = new GetDatabase().getAttendanceStudentList(databaseHandler);

        RequestParams params = new RequestParams();
        params.put("tripdata", new GetDatabase().getTripToJson(trips));

        params.put("trip_attendace_data", new GetDatabase().getAttendanceToJson(att));
        RequestHandler httpClient = new RequestHandler();
        httpClient.post("https://api.example/demo/ssa_api/addtrip.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Log.d("Response", " :: " + new String(bytes));
                    new GetDatabase().deleteSent(databaseHandler, trips, att);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(TAG, "onFailure" + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it requests the
     * missing ones with code 3 and returns false, so the click handler stops and the driver has to
     * tap again after granting.
     */
    private boolean checkPermission() {
        boolean result;
        Set<String> permissionsToRequest = new HashSet<>();
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionsToRequest.isEmpty()) {
            result = true;
        } else {
            result = false;
            // hasPermission returns true below API 23, so a non-empty set only occurs on M and
            // above. The guard keeps requestPermissions off older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 3);
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        // One timestamp for the whole tap, so the trip row's time fields and the attendance row of
        // a leg all carry the same value.
        long unix_time = System.currentTimeMillis();

        // yyyy-MM-dd is the format refreshTrip uses for currentDate, so the TRIP_DATE written here
        // compares equal later on the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        String simpleDate = sdf.format(date);
        switch (v.getId()) {
            // Selects main trip 101 and redraws from its stored state. Selecting 102 below leaves
            // START_END_TRIP_2_TYPE untouched.
            case R.id.btnMainTripFirst:
                appPref.setValue("START_END_TRIP_2_TYPE", false);

                appPref.setValue("PREF_TRIP_TYPE", 101);
                setupTripView();
                break;
            case R.id.btnMainTripSecond:
                appPref.setValue("PREF_TRIP_TYPE", 102);
                setupTripView();
                break;
            case R.id.start_trip1:
                // Outside 06:00–18:00 only the time alert is shown, and no preference or row is
                // written.
                if (checkSchoolOpenCloseTime()) {
                    // These values are written before the student, permission and GPS checks, so
                    // they stay set even when a later check returns early.
                    appPref.setValue("TRIP_DATE", sdf.format(date));
                    appPref.setValue("START_END_TRIP_TYPE", 1);
                    appPref.setValue("TRIP_TYPE", "1");


                    Cursor student = databaseHandler.getAllData();
                    // moveToFirst returns false for an empty cursor, meaning there are no
                    // students. The cursor is closed before any return.
                    boolean noStudent = !student.moveToFirst();
                    student.close();
                    if (noStudent) {
                        Toasty.error(context, getString(R.string.no_student), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkPermission()) {
                        return;
                    }
                    if (!StaticData.isGPSEnabled(context)) {
                        showSettingsAlert();
                        return;
                    } else {
                        SharedPreferences.Editor editor = sp.edit();
                        // The fourth argument is the leg (1 here, 2 in start_trip2). The string
                        // argument is "1" or "2" depending on IS_MAIN_TRIP_1, which defaults to
                        // true.
                        if (appPref.getValue("IS_MAIN_TRIP_1", true))
                            databaseHandler.insertTrip(unix_time, unix_time, 1, 1, unix_time, "1", simpleDate);
                        else
                            databaseHandler.insertTrip(unix_time, unix_time, 1, 1, unix_time, "2", simpleDate);
                        // The newest trip id, read right after the insert, is stored under
                        // dtidFirst. end_trip1 reads it back to update this row.
                        int maxId = databaseHandler.getTripId();
                        editor.putInt(getResources().getString(R.string.dtidFirst), maxId);
                        editor.apply();

                        // The second argument is the leg and the third is the main trip: 1 when
                        // IS_MAIN_TRIP_1 is true, otherwise 2.
                        if (appPref.getValue("IS_MAIN_TRIP_1", true))
                            databaseHandler.insertAttendanceStudent(0, 1, 1, simpleDate, unix_time, "1");
                        else
                            databaseHandler.insertAttendanceStudent(0, 1, 2, simpleDate, unix_time, "2");


                        v.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.border_green));

                        context.setFragment(AttandanceFragment.newInstance());
                        disableButton(1);
                        // Saved with saveInfo so that onCreate sees 1 and restarts tracking if the
                        // fragment is recreated during the leg.
                        currentTripType = 1;
                        saveInfo();
                        startTrackingService(true, false);

                        // isStart stays false while a leg runs. The Saturday reminder's OK button
                        // uploads only when it is true.
                        this.editor.putBoolean("isStart", false);
                        this.editor.apply();
                        // Records 201 under the selected main trip and redraws. manageTripButtons
                        // also disables both main-trip buttons while the leg runs.
                        onTripButtonClick(201);

                    }
                } else {
                    doTimeAlert();
                }

                break;
            // Same sequence as start_trip1 for leg 2. It also stores the row id under dtidSecond,
            // sets state 3/203 and writes PREF_TRIP1_START_NOON.
            case R.id.start_trip2:
                if (checkSchoolOpenCloseTime()) {

                    appPref.setValue("TRIP_DATE", sdf.format(date));
                    appPref.setValue("START_END_TRIP_TYPE", 3);

                    appPref.setValue("PREF_TRIP1_START_NOON", true);

                    appPref.setValue("TRIP_TYPE", "2");


                    Cursor student = databaseHandler.getAllData();
                    boolean noStudent = !student.moveToFirst();
                    student.close();
                    if (noStudent) {
                        Toasty.error(context, getString(R.string.no_student), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkPermission()) {
                        return;
                    }
                    if (!StaticData.isGPSEnabled(context)) {
                        showSettingsAlert();
                        return;
                    } else {

                        SharedPreferences.Editor editor = sp.edit();
                        if (appPref.getValue("IS_MAIN_TRIP_1", true))
                            databaseHandler.insertTrip(unix_time, unix_time, 1, 2, unix_time, "1", simpleDate);
                        else

                            databaseHandler.insertTrip(unix_time, unix_time, 1, 2, unix_time, "2", simpleDate);
                        int maxId = databaseHandler.getTripId();
                        editor.putInt(getResources().getString(R.string.dtidSecond), maxId);
                        editor.apply();

                        if (appPref.getValue("IS_MAIN_TRIP_1", true))
                            databaseHandler.insertAttendanceStudent(0, 2, 1, simpleDate, unix_time, "1");
                        else
                            databaseHandler.insertAttendanceStudent(0, 2, 2, simpleDate, unix_time, "2");
                        v.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.border_green));
                        startTrackingService(true, false);
                        context.setFragment(AttandanceFragment.newInstance());


                        disableButton(3);
                        currentTripType = 3;
                        saveInfo();


                        this.editor.putBoolean("isStart", false);
                        // commit writes synchronously, while start_trip1 uses apply. Either way
                        // the in-memory value is updated at once.
                        this.editor.commit();

                        onTripButtonClick(203);
                    }
                } else {
                    doTimeAlert();
                }

                break;
            case R.id.end_trip1:

                // Ending a leg also needs location permission and GPS. Without them nothing is
                // updated and tracking keeps running.
                if (!checkPermission()) {
                    return;
                }
                if (!StaticData.isGPSEnabled(context)) {
                    showSettingsAlert();
                    return;
                } else {
                    // Reads the row id saved by start_trip1, or 0 if none was saved. The trip row
                    // is updated with the end time, the value 2 and today's date.
                    int dtid = sp.getInt(getResources().getString(R.string.dtidFirst), 0);
                    databaseHandler.tripUpdate(unix_time, 2, dtid, simpleDate);
                    disableButton(2);
                    stopTrackingService();
                    v.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.border_green));
                    currentTripType = 2;
                    // Re-enabling here is overridden by onTripButtonClick(202) below, which leaves
                    // only start trip 2 enabled.
                    btnEndTrip1.setEnabled(true);
                    // apply updates the in-memory preferences at once, so the read of isStart just
                    // below already sees true.
                    editor.putBoolean("isStart", true);
                    editor.apply();
                    saveInfo();

                    // Uploads only when online and records exist. Otherwise the rows wait for the
                    // next leg end or the Saturday reminder.
                    if (MainApplication.getInstance().checkConnection()) {
                        if (sp.getBoolean("isStart", false)) {
                            if (databaseHandler.checkRecord()) {
                                sendTrip();
                            }
                        }
                    }

                    onTripButtonClick(202);
                }
                break;
            case R.id.end_trip2:
                if (!checkPermission()) {
                    return;
                }
                if (!StaticData.isGPSEnabled(context)) {
                    showSettingsAlert();
                    return;
                } else {
                    // Reads the row id saved by start_trip2 under dtidSecond, defaulting to 0.
                    int dtid = sp.getInt(getResources().getString(R.string.dtidSecond), 0);
                    databaseHandler.tripUpdate(unix_time, 2, dtid, simpleDate);
                    disableButton(4);
                    v.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.border_green));
                    currentTripType = 4;
                    // The final button states come from onTripButtonClick(204), which disables all
                    // four leg buttons.
                    btnEndTrip1.setEnabled(true);
                    saveInfo();

                    editor.putBoolean("isStart", true);
                    editor.commit();

                    if (MainApplication.getInstance().checkConnection()) {
                        if (sp.getBoolean("isStart", false)) {
                            if (databaseHandler.checkRecord()) {
                                sendTrip();
                            }
                        }
                    }
                    // Tracking stops after the upload has been started. For trip 1 it stops before
                    // the upload.
                    stopTrackingService();

                    onTripButtonClick(204);
                }
                break;
            case R.id.status:
                startActivity(new Intent(getActivity(), StatusActivity.class));
                break;
        }
    }

    /**
     * Applies the selected main trip (101 or 102): sets the IS_MAIN_TRIP flags, highlights that
     * trip's button and redraws the legs from its saved state code, which defaults to 200. For any
     * other PREF_TRIP_TYPE value, IS_MAIN_TRIP_1 stays true and the buttons are not redrawn. The
     * activity is notified either way.
     */
    private void setupTripView() {
        appPref.setValue("IS_MAIN_TRIP_1", true);
        int tripType = appPref.getValue("PREF_TRIP_TYPE", 101);
        if (tripType == 101) {
            appPref.setValue("IS_MAIN_TRIP_1", true);
            appPref.setValue("IS_MAIN_TRIP_2", false);
            manageTripButtonState(btnMainTripFirst, true);
            manageTripButtonState(btnMainTripSecond, false);
            manageTripButtons(appPref.getValue("PREF_TRIP_1_RECENTLY_COMPLETED", 200));
        } else if (tripType == 102) {
            appPref.setValue("IS_MAIN_TRIP_2", true);
            appPref.setValue("IS_MAIN_TRIP_1", false);
            manageTripButtonState(btnMainTripFirst, false);
            manageTripButtonState(btnMainTripSecond, true);
            manageTripButtons(appPref.getValue("PREF_TRIP_2_RECENTLY_COMPLETED", 200));
        }
        context.setTripType();
    }

    /**
     * Saves the new state code under the key of the selected main trip, then redraws. For example,
     * main trip 102 with end trip 1 stores PREF_TRIP_2_RECENTLY_COMPLETED = 202.
     */
    private void onTripButtonClick(int tripOneState) {
        int tripType = appPref.getValue("PREF_TRIP_TYPE", 101);
        if (tripType == 101)
            appPref.setValue("PREF_TRIP_1_RECENTLY_COMPLETED", tripOneState);
        else if (tripType == 102)
            appPref.setValue("PREF_TRIP_2_RECENTLY_COMPLETED", tripOneState);
        manageTripButtons(tripOneState);

    }

    /**
     * 200 - Off
     * 201 - Start Trip 1
     * 202 - End Trip 1
     * 204 - End Trip 2
     * 203 - Start Trip 2
     */
    private void manageTripButtons(int tripType) {
        // In each state only the next step's button is enabled, and the steps already done get the
        // green trip background. A code outside 200–204 leaves the leg buttons as they are but
        // still reaches the main-trip check below.
        switch (tripType) {
            case 200:
                btnStartTrip1.setEnabled(true);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);
                manageTripButtonState(btnStartTrip1, false);
                manageTripButtonState(btnEndTrip1, false);
                manageTripButtonState(btnStartTrip2, false);
                manageTripButtonState(btnEndTrip2, false);
                break;
            case 201:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(true);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);

                manageTripButtonState(btnStartTrip1, true);
                manageTripButtonState(btnEndTrip1, false);
                manageTripButtonState(btnStartTrip2, false);
                manageTripButtonState(btnEndTrip2, false);
                break;
            case 202:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(true);
                btnEndTrip2.setEnabled(false);

                manageTripButtonState(btnStartTrip1, true);
                manageTripButtonState(btnEndTrip1, true);
                manageTripButtonState(btnStartTrip2, false);
                manageTripButtonState(btnEndTrip2, false);
                break;
            case 203:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(true);

                manageTripButtonState(btnStartTrip1, true);
                manageTripButtonState(btnEndTrip1, true);
                manageTripButtonState(btnStartTrip2, true);
                manageTripButtonState(btnEndTrip2, false);

                break;
            case 204:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);

                manageTripButtonState(btnStartTrip1, true);
                manageTripButtonState(btnEndTrip1, true);
                manageTripButtonState(btnStartTrip2, true);
                manageTripButtonState(btnEndTrip2, true);

                break;
        }
        // While a leg is running (201 or 203), switching main trip is blocked. In every other
        // state both main-trip buttons are enabled.
        if (tripType == 201 || tripType == 203) {
            btnMainTripFirst.setEnabled(false);
            btnMainTripSecond.setEnabled(false);
        } else {
            btnMainTripFirst.setEnabled(true);
            btnMainTripSecond.setEnabled(true);
        }
    }

    /**
     * Shows the main-trip selector row only when the stored TRIP_2_CAPACITY flag is true.
     */
    private void setTripView(boolean tripCapacity) {
        llMainTrip.setVisibility(tripCapacity ? View.VISIBLE : View.GONE);
    }

    /**
     * true gives the green trip border and false the orange one. Below API 16, setBackground does
     * not exist, so the deprecated setBackgroundDrawable is used.
     */
    private void manageTripButtonState(View button, boolean isTripComplete) {
        if (isTripComplete) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green_trip));
            } else {
                button.setBackground(context.getResources().getDrawable(R.drawable.border_green_trip));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_orangtrip));
            } else {
                button.setBackground(context.getResources().getDrawable(R.drawable.border_orangtrip));
            }
        }
    }

    /**
     * Sets the enabled flags for leg state 1–4 and relabels the button of the step just done.
     * State 0 or any other value changes nothing.
     */
    private void disableButton(int tripType) {
        switch (tripType) {
            case 1:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(true);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);
                btnStartTrip1.setText(getResources().getString(R.string.trip_started));

                break;
            case 2:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(true);
                btnEndTrip2.setEnabled(false);
                btnEndTrip1.setText(getResources().getString(R.string.trip_ended));
                break;
            case 3:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(true);
                btnStartTrip2.setText(getResources().getString(R.string.trip_started));
                break;
            case 4:
                btnStartTrip1.setEnabled(false);
                btnEndTrip1.setEnabled(true);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);
                btnEndTrip2.setText(getResources().getString(R.string.trip_ended));
                break;
        }
    }


    /**
     * Non-cancelable GPS prompt with the "no" option hidden. Its only exit is the button that
     * opens the location settings and then closes the dialog.
     */
    public void showSettingsAlert() {
        final AlertDialog dialog;

        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View dialoglayout = inflater.inflate(R.layout.alert_layout, null, false);

        TextView yes = dialoglayout.findViewById(R.id.yes);
        TextView no = dialoglayout.findViewById(R.id.no);
        TextView gpsSetting = dialoglayout.findViewById(R.id.gps_setting);
        TextView gpsEnable = dialoglayout.findViewById(R.id.gps_enable);

        no.setVisibility(View.GONE);
        gpsSetting.setText(getResources().getString(R.string.gps_setting));
        gpsEnable.setText(getResources().getString(R.string.gps_not_enable));
        yes.setText(getResources().getString(R.string.setting));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setView(dialoglayout);
        dialog.show();
    }

    /**
     * Persists the leg state read back by onCreate and initInfo. Null didType values are stored as
     * null.
     */
    private void saveInfo() {
        // The editor is local, so this write is separate from the shared editor used for isStart.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getResources().getString(R.string.pre_currnt_trip_type), currentTripType);
        editor.putString(getResources().getString(R.string.pre_didType1), didType1);
        editor.putString(getResources().getString(R.string.pre_didType2), didType2);
        editor.apply();
    }

    /**
     * Restores the buttons from the saved leg state. The thresholds add up: for example, 3 marks
     * start 1, end 1 and start 2 as green and labelled, and disableButton(3) leaves only end trip
     * 2 enabled. refreshTrip calls setupTripView right after, and that redraw sets the final
     * enabled states.
     */
    private void initInfo() {
        currentTripType = sp.getInt(getResources().getString(R.string.pre_currnt_trip_type), 0);
        didType1 = sp.getString(getResources().getString(R.string.pre_didType1), null);
        didType2 = sp.getString(getResources().getString(R.string.pre_didType2), null);

        if (currentTripType >= 1) {
            btnStartTrip1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnStartTrip1.setText(getResources().getString(R.string.trip_started));

        }
        if (currentTripType >= 2) {
            btnEndTrip1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnEndTrip1.setText(getResources().getString(R.string.trip_ended));

        }
        if (currentTripType >= 3) {
            btnStartTrip2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnStartTrip2.setText(getResources().getString(R.string.trip_started));

        }
        if (currentTripType >= 4) {
            btnEndTrip2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnEndTrip2.setText(getResources().getString(R.string.trip_ended));
        }
        disableButton(currentTripType);
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true; otherwise it
     * returns whether the permission is currently granted.
     */
    private boolean hasPermission(String appPermission) {
        // Runtime permissions exist only from API 23; up to API 22 they are granted at install
        // time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), appPermission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * With checkPermissions true, it computes the missing location permissions itself. If any are
     * missing it requests them with PERMISSIONS_REQUEST_LOCATION and returns, and
     * onRequestPermissionsResult calls back with checkPermissions false and the grant result.
     * Tracking starts only when hasAllPermissions ends up true; otherwise a toast asks for
     * approval.
     */
    private void startTrackingService(boolean checkPermissions, boolean isAppPermissionGranted) {
        boolean hasAllPermissions = isAppPermissionGranted;

        if (checkPermissions) {
            Set<String> permissionsToRequest = new HashSet<>();
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (permissionsToRequest.isEmpty()) {
                hasAllPermissions = true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSIONS_REQUEST_LOCATION);
                }
                return;
            }
        }
        if (hasAllPermissions) {
            //start service
            context.startService(new Intent(context, TrackingService.class));

            //start location alarm task
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, ALARM_MANAGER_INTERVAL, ALARM_MANAGER_INTERVAL, alarmIntent);
        } else {
            Toasty.error(context, getString(R.string.please_approve_permission), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes today's date, collects attendance dates into trips and restores the leg buttons
     * for today only. If TRIP_DATE is empty, no restore or reset happens and the buttons keep
     * their layout defaults. The header date always uses dd-MM-yyyy.
     */
    private void refreshTrip() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDate = sdf.format(Calendar.getInstance().getTime());

        Cursor cursor = databaseHandler.getAllAttendancedatedata();
        if (cursor != null) {
            trips.clear();
            while (cursor.moveToNext()) {
                String attenadancedate = cursor.getString(cursor.getColumnIndex("adate"));
                trips.add(attenadancedate);
            }
            cursor.close();
        }

        if (!TextUtils.isEmpty(appPref.getValue("TRIP_DATE", ""))) {
            // Same day: saved leg state is shown again. Another day: appPref is cleared and all
            // four leg buttons go back to the orange look, with only start trip 1 enabled.
            if (appPref.getValue("TRIP_DATE", "").equalsIgnoreCase(currentDate)) {
                initInfo();
                setupTripView();
            } else {
                appPref.clear();
                btnStartTrip1.setEnabled(true);
                btnEndTrip1.setEnabled(false);
                btnStartTrip2.setEnabled(false);
                btnEndTrip2.setEnabled(false);

                manageTripButtonState(btnStartTrip1, false);
                manageTripButtonState(btnEndTrip1, false);
                manageTripButtonState(btnStartTrip2, false);
                manageTripButtonState(btnEndTrip2, false);
                setupTripView();
            }
        }
        SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date dates = new Date();
        String date = sdfs.format(dates);
        tvDate.setText(date);
    }

    /**
     * Marks the selected main trip with a fixed state code, 202 for 101 or 204 for 102, and
     * redraws from that code. As in setupTripView, IS_MAIN_TRIP_1 is forced true first.
     */
    private void TripInfo() {
        appPref.setValue("IS_MAIN_TRIP_1", true);
        int tripType = appPref.getValue("PREF_TRIP_TYPE", 101);
        if (tripType == 101) {
            appPref.setValue("IS_MAIN_TRIP_1", true);
            appPref.setValue("IS_MAIN_TRIP_2", false);
            appPref.setValue("PREF_TRIP_1_RECENTLY_COMPLETED", 202);
            manageTripButtonState(btnMainTripFirst, true);
            manageTripButtonState(btnMainTripSecond, false);
            manageTripButtons(appPref.getValue("PREF_TRIP_1_RECENTLY_COMPLETED", 200));
        } else if (tripType == 102) {
            appPref.setValue("IS_MAIN_TRIP_2", true);
            appPref.setValue("IS_MAIN_TRIP_1", false);
            appPref.setValue("PREF_TRIP_2_RECENTLY_COMPLETED", 204);
            manageTripButtonState(btnMainTripFirst, false);
            manageTripButtonState(btnMainTripSecond, true);
            manageTripButtons(appPref.getValue("PREF_TRIP_2_RECENTLY_COMPLETED", 200));
        }
        context.setTripType();
    }


    /**
     * Derives the leg state from today's trip rows. currentDate must already be set by
     * refreshTrip. Each row overwrites the result and the last row wins: ttype "1" gives 2,
     * anything else gives 4. For example, rows "1" then "2" give 4. No rows leave currentTripType
     * unchanged.
     */
    private void tripInfo() {
        attendances.clear();


        Cursor cursor = databaseHandler.getDateWiseTripType(currentDate);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AttendanceTripCount attendanceTripCount = new AttendanceTripCount();
                String attenadancedate = cursor.getString(cursor.getColumnIndex("ttype"));
                attendanceTripCount.setTtype(attenadancedate);
                attendances.add(attendanceTripCount);
            }
        }


        for (int k = 0; k < attendances.size(); k++) {
            Log.d("ttype", "=" + attendances.get(k).getTtype());
            if (attendances.get(k).getTtype().equalsIgnoreCase("1")) {
                currentTripType = 2;

            } else {
                currentTripType = 4;
            }
        }

        // Same cumulative labelling as initInfo, followed by disableButton with the derived state.
        if (currentTripType >= 1) {
            btnStartTrip1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnStartTrip1.setText(getResources().getString(R.string.trip_started));

        }
        if (currentTripType >= 2) {
            btnEndTrip1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnEndTrip1.setText(getResources().getString(R.string.trip_ended));

        }
        if (currentTripType >= 3) {
            btnStartTrip2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnStartTrip2.setText(getResources().getString(R.string.trip_started));

        }
        if (currentTripType >= 4) {
            btnEndTrip2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_green));
            btnEndTrip2.setText(getResources().getString(R.string.trip_ended));
        }
        disableButton(currentTripType);
    }


    @Override
    public void onResume() {
        // Order matters: refreshTrip needs the views from onCreateView, and satUploadData needs
        // the dialog built in onCreate. The school-name lookup runs last and finishes
        // asynchronously.
        getActivity().setTitle(getString(R.string.trip));
        context.setTripType();

        refreshTrip();
        satUploadData();
        NoSQL.with(context).using(Driver.class).bucketId("bucket").entityId("entityId").retrieve(new RetrievalCallback<Driver>() {
            @Override
            public void retrievedResults(List<NoSQLEntity<Driver>> noSQLEntities) {
                // A null or empty result is only logged. The school name and the selector
                // visibility keep their previous values.
                if (noSQLEntities == null) {
                    Log.d(TAG, "noSQLEntities null");
                } else if (noSQLEntities.isEmpty()) {
                    Log.d(TAG, "noSQLEntities size 0");
                } else {
                    Driver driver = noSQLEntities.get(0).getData();
                    tvSchoolName.setText(driver.getSchoolName());
                    // The selector is shown or hidden only after a stored Driver entry is found.
                    setTripView(tripPref.getValue("TRIP_2_CAPACITY", false));
                }
            }
        });

        super.onResume();
    }

    private void stopTrackingService() {
        // The cancel matches the PendingIntent used for scheduling. Stopping the service alone
        // would leave the alarm firing.
        alarmManager.cancel(alarmIntent);
        getActivity().stopService(new Intent(getActivity(), TrackingService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request from startTrackingService is handled here. Any denied result makes
        // startTrackingService show the approval toast; an empty grantResults array leaves
        // isAppPermissionGranted true.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            boolean isAppPermissionGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAppPermissionGranted = false;
                    break;
                }
            }
            startTrackingService(false, isAppPermissionGranted);
        }
    }

    /**
     * Tints the view's background while pressed and clears the tint on release. Returning false
     * lets the normal click handling run as well. An ACTION_CANCEL is not handled, so a cancelled
     * gesture keeps the tint.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * True only strictly between 06:00:00.000 and 18:00:00.000 today, in device time. For example,
     * 17:59 gives true, while exactly 18:00:00.000 or exactly 06:00:00.000 gives false.
     */
    public boolean checkSchoolOpenCloseTime() {
        Calendar calendar = Calendar.getInstance();
        Calendar openTime = Calendar.getInstance();
        Calendar closeTime = Calendar.getInstance();

        openTime.set(Calendar.HOUR_OF_DAY, 6);
        openTime.set(Calendar.MINUTE, 0);
        openTime.set(Calendar.SECOND, 0);
        openTime.set(Calendar.MILLISECOND, 0);


        closeTime.set(Calendar.HOUR_OF_DAY, 18);
        closeTime.set(Calendar.MINUTE, 0);
        closeTime.set(Calendar.SECOND, 0);
        closeTime.set(Calendar.MILLISECOND, 0);

        return calendar.after(openTime) && calendar.before(closeTime);
    }

    private void doTimeAlert() {
        TimeAlertDailog timeAlertDailog = new TimeAlertDailog(context);
        timeAlertDailog.show();
    }

    /**
     * Picks the leg state from the tripPref flags of the selected main trip. HTOS false gives 200.
     * HTOS and STOH both true give 204. HTOS alone gives 203 if that main trip's stored code is
     * 203, otherwise 202. In the main trip 2 branch, 200 is drawn first and then replaced by the
     * chosen state.
     */
    private void initialDataTrip() {
        if (appPref.getValue("IS_MAIN_TRIP_1", true)) {
            if (tripPref.getValue("PREF_TRIP1_HTOS", false)) {
                if (tripPref.getValue("PREF_TRIP1_STOH", false)) {
                    manageTripButtons(204);
                } else {
                    if (appPref.getValue("PREF_TRIP_1_RECENTLY_COMPLETED", 0) == 203) {
                        manageTripButtons(203);
                    } else {
                        manageTripButtons(202);
                    }
                }

            } else {
                manageTripButtons(200);
            }
        } else {
            manageTripButtons(200);
            if (tripPref.getValue("PREF_TRIP2_HTOS", false)) {
                if (tripPref.getValue("PREF_TRIP2_STOH", false)) {
                    manageTripButtons(204);
                } else {
                    if (appPref.getValue("PREF_TRIP_2_RECENTLY_COMPLETED", 0) == 203) {
                        manageTripButtons(203);
                    } else {
                        manageTripButtons(202);
                    }
                }

            } else {
                manageTripButtons(200);
            }
        }
    }
}
