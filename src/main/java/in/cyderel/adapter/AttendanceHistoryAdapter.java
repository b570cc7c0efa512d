/*
 * Backs a RecyclerView that shows past attendance, one row per student in the list given to the
 * constructor. Each bind writes the student's full name and marks the row by its attendance value:
 * orange and unchecked for "0", green and checked for anything else. Rows only display state,
 * since the checkbox is disabled when the holder is built.
 */
package in.cyderel.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.cyderel.R;
import in.cyderel.model.Student;

import java.util.ArrayList;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.StudentViewHolder> {

    private String TAG = AttendanceHistoryAdapter.class.getSimpleName();

    private ArrayList<Student> students;
    private ArrayList<String> selectedStudent;

    public AttendanceHistoryAdapter(ArrayList<Student> students) {
        // Stored as given, not copied, and a null list gives zero rows.
        this.students = students;
        selectedStudent = new ArrayList<>();
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_history_list, parent, false);

        return new StudentViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(@NonNull final StudentViewHolder holder, final int position) {
        Student student = students.get(position);
        holder.tvSname.setText(student.getFname() + " " + student.getMname() + " " + student.getSname());
        // Both branches set color and check state because holders are reused and would otherwise
        // keep the previous student's look; for example "1" or "" both count as present.
        if (student.getAttendance().equals("0")) {
            holder.rlHistoryList.setBackgroundResource(R.color.orange);
            holder.chkStudent.setChecked(false);
        }
        else {
            holder.rlHistoryList.setBackgroundResource(R.color.green);
            holder.chkStudent.setChecked(true);
        }
    }


    @Override
    public int getItemCount() {
        if (students == null) {
            return 0;
        } else {
            return students.size();
        }
    }


    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSname;
        public CircleImageView ivProfileImage;
        public CheckBox chkStudent;
        public RelativeLayout rlHistoryList;

        public StudentViewHolder(View view) {
            super(view);
            ivProfileImage = view.findViewById(R.id.ivProfileImage);
            tvSname = view.findViewById(R.id.tvSname);
            chkStudent = view.findViewById(R.id.chkStudent);
            chkStudent.setEnabled(false);
            rlHistoryList = view.findViewById(R.id.rlHistoryList);

        }


    }
}
