/*
 * Fills a RecyclerView with one commission row per entry of the given list. Each bind shows the
 * full name, the attendance text, the commission with the app's currency symbol in front, and the
 * percentage rounded to at most two decimals.
 */
package in.cyderel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.model.Commission;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CommissionReportAdapter extends RecyclerView.Adapter<CommissionReportAdapter.CommissionViewHolder> {

    private String TAG = CommissionReportAdapter.class.getSimpleName();

    private ArrayList<Commission> commissions;
    private ArrayList<String> selectedStudent;

    public CommissionReportAdapter(ArrayList<Commission> commissions) {
        // Kept by reference, and a null list shows no rows.
        this.commissions = commissions;
        selectedStudent = new ArrayList<>();
    }

    @Override
    public CommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_commision_report, parent, false);

        return new CommissionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommissionViewHolder holder, int position) {
        Commission commission = commissions.get(position);
        holder.tvSname.setText(commission.getFname() + " " + commission.getMname() + " " + commission.getSname());
        holder.tvAttendance.setText(commission.getStudentattendance());
        // The percentage comes as text, so a non-numeric value makes parseFloat throw
        // NumberFormatException.
        float per=Float.parseFloat(commission.getPer());
        // English symbols force a dot separator so Float.valueOf can read the formatted text back.
        // For example 83.3333 formats to 83.33 and shows 83.33, while 80.0 formats to 80 and shows
        // 80.0.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        float rqty=Float.valueOf(df.format(per));
        // A leading space comes first, then MainApplication.currency and the raw commission; for
        // example $ and 150 give " $150".
        holder.tvCommission.setText( " "+MainApplication.currency+commission.getCommission());
        holder.tvPer.setText(String.valueOf(rqty));
    }

    @Override
    public int getItemCount() {
        if (commissions == null) {
            return 0;
        } else {
            return commissions.size();
        }
    }


    public class CommissionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSname;
        public TextView tvCommission;
        public TextView tvPer;
        public TextView tvAttendance;

        public CommissionViewHolder(View view) {
            super(view);
            tvSname = view.findViewById(R.id.student_name);
            tvCommission = view.findViewById(R.id.attendance_commission) ;
            tvPer = view.findViewById(R.id.attendance_per) ;
            tvAttendance =view.findViewById(R.id.attendance_student);
        }
    }
}
