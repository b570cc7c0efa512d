/*
 * Shows a list of Attendance records as rows, each with a full name and a check box, and lets a
 * tap flip a record's attendance between 0 and 1. onBindViewHolder paints each row from its
 * record: green and checked for a nonzero value, orange and unchecked for 0. It also installs a
 * click listener that writes the flipped value through DatabaseHandler.updateAttendance, using the
 * record's dtaid and the date captured in the constructor. The listener then stores the value back
 * on the same Attendance object so later binds show it. The list given to the constructor is used
 * as is, and its size is the item count.
 */
package in.cyderel.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.dmoral.toasty.Toasty;

import in.cyderel.DatabaseHandler;
import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.R;
import in.cyderel.model.Attendance;
import in.cyderel.model.AttendanceSelected;
import in.cyderel.nifty.AttandanceFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
    private String TAG = StudentAdapter.class.getSimpleName();
    private ArrayList<String> selectedStudent;
    DatabaseHandler databaseHandler;
    private AttandanceFragment fragment;
    private Context context;
    boolean clicked = true;
    private ProgressDialog pDialog;
    SpannableStringBuilder spannableSB;
    private int currentTripType;
    /**
     * Static, so every StudentAdapter shares it, and each constructor call replaces it with an
     * empty list.
     */
    public static ArrayList<AttendanceSelected> selected;
    /**
     * One value shared by all rows; each tap overwrites it just before it is stored, so it only
     * holds the last value written.
     */
    int attendanceStatus = 0;
    private String cDate;
    private ArrayList<Attendance> attendances;

    public StudentAdapter(Context context, int currentTripType, DatabaseHandler databaseHandler, ArrayList<Attendance> attendances) {
        this.context = context;
        this.currentTripType = currentTripType;
        this.databaseHandler = databaseHandler;
        selected = new ArrayList<>();
        this.attendances = attendances;

        // Formatted once as year-month-day in the default locale, so every update from this
        // adapter carries the day it was built on, even if it stays open past midnight.
        cDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
        // The Toasty config is process-wide, so this typeface applies to every toast shown
        // afterwards, not only to toasts from this adapter.
        Toasty.Config.getInstance().setToastTypeface(typeface).apply();
        spannableSB = new SpannableStringBuilder(context.getString(R.string.loading));
        // The span runs from index 0 to the full length, so the whole loading text uses the custom
        // font.
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", typeface), 0, spannableSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pDialog = new ProgressDialog(context);
        // Not cancelable, so pressing back cannot dismiss the dialog once it is shown.
        pDialog.setCancelable(false);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_selection_student, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder holder, final int position) {
        final Attendance student = attendances.get(position);
        // The three name parts are joined with single spaces; a null part shows as the text
        // "null".
        holder.txtStudentTitle.setText(student.getFname() + " " + student.getMname() + " " + student.getSname());
        // Tapping a row toggles the student's attendance and stores it for today
        holder.rlSingleStudentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trip types 1 and 2 take identical paths; for any other ttype a tap does nothing.
                if (attendances.get(position).getTtype() == 1) {
                    // Only 0 turns into 1; any other stored value, such as 1 or 2, is treated as
                    // set and becomes 0.
                    if (attendances.get(position).getAttendance() == 0) {
                        holder.rlSingleStudentList.setBackgroundColor(context.getResources().getColor(R.color.green));
                        holder.chkStudent.setChecked(true);
                        attendanceStatus = 1;
                        // The database is written first, so if that call throws, the in-memory
                        // record keeps its old value.
                        databaseHandler.updateAttendance(attendanceStatus, student.getDtaid(), cDate);
                        student.setAttendance(attendanceStatus);

                    } else {
                        holder.rlSingleStudentList.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        holder.chkStudent.setChecked(false);
                        attendanceStatus = 0;
                        databaseHandler.updateAttendance(attendanceStatus, student.getDtaid(), cDate);
                        student.setAttendance(attendanceStatus);

                    }
                } else if (attendances.get(position).getTtype() == 2) {
                    if (attendances.get(position).getAttendance() == 0) {
                        holder.rlSingleStudentList.setBackgroundColor(context.getResources().getColor(R.color.green));
                        holder.chkStudent.setChecked(true);
                        attendanceStatus = 1;
                        databaseHandler.updateAttendance(attendanceStatus, student.getDtaid(), cDate);
                        student.setAttendance(attendanceStatus);

                    } else {
                        holder.rlSingleStudentList.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        holder.chkStudent.setChecked(false);
                        attendanceStatus = 0;
                        databaseHandler.updateAttendance(attendanceStatus, student.getDtaid(), cDate);
                        student.setAttendance(attendanceStatus);
                    }
                }
            }
        });

        // Rows are recycled, so each bind repaints colour and check state from the record; for a
        // ttype other than 1 or 2 nothing here runs and the view keeps whatever it showed before.
        if (attendances.get(position).getTtype() == 1) {
            if (attendances.get(position).getAttendance() == 0) {
                holder.rlSingleStudentList.setBackgroundResource(R.color.orange);
                holder.chkStudent.setChecked(false);
            } else {
                holder.rlSingleStudentList.setBackgroundResource(R.color.green);
                holder.chkStudent.setChecked(true);
            }
        } else if (attendances.get(position).getTtype() == 2) {
            if (attendances.get(position).getAttendance() == 0) {
                holder.rlSingleStudentList.setBackgroundResource(R.color.orange);
                holder.chkStudent.setChecked(false);
            } else {
                holder.rlSingleStudentList.setBackgroundResource(R.color.green);
                holder.chkStudent.setChecked(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView txtStudentTitle;
        public CheckBox chkStudent;
        public RelativeLayout rlSingleStudentList;

        public StudentViewHolder(View view) {
            super(view);
            txtStudentTitle = view.findViewById(R.id.tvSname);
            chkStudent = view.findViewById(R.id.chkStudent);
            rlSingleStudentList = view.findViewById(R.id.rlSingleStudentList);

        }

    }
}
