/*
 * Fetches one date's attendance records from a remote endpoint and shows them in two
 * RecyclerViews, with two tab labels that switch which list is visible. The date starts as today
 * when the view is built and can be changed through a date picker capped at the current time. Both
 * paths store the date in Selectdate and call getHistoryStudent. That request sends the device id,
 * the date and a trip type read from preferences, then parses the answer into Student objects and
 * splits it between the two lists. onAttach must run first because onCreate and the view setup
 * read the stored context.
 */
package in.cyderel.nifty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.adapter.AttendanceHistoryAdapter;
import in.cyderel.model.OnFragmentInteractionListener;
import in.cyderel.model.Student;
import in.cyderel.util.ApplicationPref;
import in.cyderel.util.RequestHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Shows one day's attendance in two lists. Records with trip type "1" go under the home-to-school
 * tab and all others go under school-to-home.
 */
public class AttandanceHistoryFragment extends Fragment  implements View.OnClickListener{
    /**
     * Set in onAttach. Fonts, preferences, dialogs, layout managers and toasts all read it, so
     * none of them work before attach.
     */
    private Context context;
    /**
     * Set only when the host is a HomeActivity that does not implement
     * OnFragmentInteractionListener.
     */
    private HomeActivity mContext;
    private String TAG = AttandanceHistoryFragment.class.getSimpleName();
    /**
     * Date sent as adate, in year/month/day order with no zero padding. It is null only until
     * onCreateView sets it to today.
     */
    private String  Selectdate;
    private ApplicationPref appPref;
    private RecyclerView rvStudent,rvStudentretrun;
    private Button btnMoreFilter;
    private LinearLayout llSelectDate;
    private TextView tvSelecteddate,tv_homeToschool,tv_schoolTohome;
    private ProgressDialog pDialog;
    private OnFragmentInteractionListener mListener;
    /**
     * Loading text with the Gujarati font span, built once in onCreate and shown by the progress
     * dialog of every request.
     */
    SpannableStringBuilder spannableSB ;
    /**
     * students holds the last parsed answer. The other two lists are its split and are replaced,
     * not cleared, on each answer.
     */
    ArrayList<Student> students =new ArrayList<>();
    ArrayList<Student> homeToSchoolStudents =new ArrayList<>();
    ArrayList<Student> schoolToHomeStudents =new ArrayList<>();

    public AttandanceHistoryFragment() {
        // Required empty public constructor
    }


    public static AttandanceHistoryFragment newInstance() {
        AttandanceHistoryFragment fragment = new AttandanceHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the font from assets through context, which onAttach has already set. The same
        // typeface goes into Toasty's shared config, so later toasts use it too.
        Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Lohit-Gujarati.ttf");
        Toasty.Config.getInstance().setToastTypeface(typeFace).apply();
        appPref= ApplicationPref.getInstance(context);
        spannableSB = new SpannableStringBuilder(getString(R.string.loading));
        // The span covers the whole string, from index 0 to its length.
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf",typeFace),0,spannableSB.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each request's onStart replaces this field with a newly shown dialog, which the request
        // callbacks then dismiss.
        pDialog=new ProgressDialog(context);
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attandance_history, container, false);
        // rvStudent holds home-to-school records and rvStudentretrun holds school-to-home records.
        // onClick shows one and hides the other.
        rvStudent = view.findViewById(R.id.rv_student_history_list);
        rvStudentretrun = view.findViewById(R.id.rv_student_history_list_retrun);
        llSelectDate = view.findViewById(R.id.llSelectDate);
        tvSelecteddate = view.findViewById(R.id.tvSelecteddate);
        tv_homeToschool = view.findViewById(R.id.tv_homeToschool);
        tv_schoolTohome = view.findViewById(R.id.tv_schoolTohome);
        tv_homeToschool.setOnClickListener(this);
        tv_schoolTohome.setOnClickListener(this);
        rvStudent.setLayoutManager(new LinearLayoutManager(context));
        rvStudentretrun.setLayoutManager(new LinearLayoutManager(context));
        llSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });


        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. With day 7 and month index 0, the label
        // reads "7/1/<year>" while the request gets "<year>/1/7".
        int month = calendar.get(Calendar.MONTH)+1;

        String todaydate  = String.valueOf(day);
        String monthnumber = String.valueOf(month);
        String yearnumber  = String.valueOf(year);

        tvSelecteddate.setText( todaydate+ "/" + monthnumber + "/" + yearnumber );
        Selectdate=yearnumber+"/"+monthnumber+"/"+todaydate;
        // Loads today's records as soon as the view is built, so the lists fill without a pick.
        getHistoryStudent(Selectdate);


        return view;
    }




    @Override
    public void onClick(@NonNull View v) {
        // Only the two tab labels register this listener, so any other id falls through the switch
        // with no effect.
        int id= v.getId();
        switch (id){
            // Makes the home-to-school label green with white text, greys the other label, and
            // shows only its list.
            case R.id.tv_homeToschool:
                tv_homeToschool.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
                tv_schoolTohome.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_white));

                tv_homeToschool.setTextColor(getResources().getColor(R.color.white));
                tv_schoolTohome.setTextColor(getResources().getColor(R.color.grayDark));
                rvStudent.setVisibility(View.VISIBLE);
                rvStudentretrun.setVisibility(View.GONE);
                break;
            // Mirror of the case above: the school-to-home label is highlighted and only its list
            // is visible.
            case R.id.tv_schoolTohome:
                tv_homeToschool.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_white));
                tv_schoolTohome.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));

                tv_homeToschool.setTextColor(getResources().getColor(R.color.grayDark));
                tv_schoolTohome.setTextColor(getResources().getColor(R.color.white));
                rvStudent.setVisibility(View.GONE);
                rvStudentretrun.setVisibility(View.VISIBLE);
                break;

        }


    }

    /**
     * Opens a Holo-themed date picker that starts on today. A pick rebuilds Selectdate and the
     * label in the same form onCreateView uses, then reloads.
     */
    private void getDate() {

        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog dpd = new DatePickerDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based like Calendar.MONTH, so +1 keeps both strings in the same
                // 1 to 12 month form as the initial date.
                Selectdate=year1+"/"+(monthOfYear+1)+"/"+(dayOfMonth);
                tvSelecteddate.setText(( dayOfMonth)+ "/" + (monthOfYear + 1) + "/" + year1);
                getHistoryStudent(Selectdate);

            }
        }, year, month, date);
        // Dates after the current moment cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Forwards the uri only when the host implements OnFragmentInteractionListener; otherwise the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * context is stored before the checks. The host must implement OnFragmentInteractionListener
     * or be a HomeActivity, tested in that order, and any other host throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else if(context instanceof HomeActivity) {
            mContext = ((HomeActivity) context);
        }else {

            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title is set again each time the fragment returns to view.
        getActivity().setTitle(getResources().getString(R.string.attendance_history));

        super.onResume();
    }

    /**
     * A null date shows an error toast and sends no request.
     */
    private void getHistoryStudent(String Selectdate) {

        if (Selectdate == null){
            Toasty.error(context,getString(R.string.first_select_date),Toast.LENGTH_SHORT).show();
        }else {

            RequestParams params = new RequestParams();
            // did is the device id taken from the application singleton.
            params.put("did", MainApplication.getInstance().getDeviceId_2());
            params.put("adate", Selectdate);

            // An absent or true IS_MAIN_TRIP_1 flag sends trip_type "1"; a false flag sends "2".
            if (appPref.getValue("IS_MAIN_TRIP_1", true)){
                params.put("trip_type", "1");
            }else {
                params.put("trip_type", "2");

            }


            // Callback order is onStart, which shows the dialog, then onSuccess or onFailure, then
            // onFinish, which dismisses it.
            new RequestHandler().post("https://school-bus.example/demo/ssa_api/attendance_history.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        String response = new String(responseBody);
                        Log.d(TAG, "res" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Every answer gets new lists, which only status "1" fills, and re-attaches
                        // the adapters, so a date with no records shows empty tabs and the shown
                        // lists never change under their adapters.
                        homeToSchoolStudents = new ArrayList<>();
                        schoolToHomeStudents = new ArrayList<>();
                        // status is read as a string. A missing status or result key throws here,
                        // and the catch only dismisses the dialog, so the adapters from the last
                        // good answer stay on screen.
                        if (jsonObject.getString("status").equals("1")) {
                            // students is replaced by the parsed list, then split by ttype:
                            // exactly "1" goes to homeToSchoolStudents and anything else to
                            // schoolToHomeStudents.
                            students = MainApplication.getInstance().getParser().getStudents(jsonObject.getJSONArray("result").toString());
                            for (Student student : students){
                                if (student.getTtype().equals("1")){
                                    homeToSchoolStudents.add(student);
                                }else {
                                    schoolToHomeStudents.add(student);
                                }
                            }
                        }
                        // Each list gets the fall-down layout animation before its new adapter, so
                        // rows animate in on every load, including empty ones.
                        rvStudent.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,R.anim.layout_animation_fall_down));
                        rvStudent.setAdapter(new AttendanceHistoryAdapter(homeToSchoolStudents));

                        rvStudentretrun.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,R.anim.layout_animation_fall_down));
                        rvStudentretrun.setAdapter(new AttendanceHistoryAdapter(schoolToHomeStudents));
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only logs the error; the lists keep whatever the last successful answer set.
                    Log.d(TAG, "onFailure :: " + error.getLocalizedMessage());
                    pDialog.dismiss();
                }

                @Override
                public void onStart() {
                    // Shows an indeterminate, non-cancelable dialog with the styled loading text,
                    // and stores it in pDialog for the other callbacks to dismiss.
                    pDialog = ProgressDialog.show(context, null, spannableSB, true,false);
                }
                @Override
                public void onFinish() {
                    pDialog.dismiss();
                }
            });

        }

    }

    private ArrayList<Student> getFilteredStudents(ArrayList<Student> students, ArrayList<Student> temp) {
        temp.clear();
        for (Student student : students){
                if (appPref.getValue("IS_MAIN_TRIP_2", false)){
                    if (student.getTripType().equalsIgnoreCase("2")){
                        temp.add(student);
                    }
                }else {
                    temp.add(student);
                }

        }
        return  temp;
    }
}
