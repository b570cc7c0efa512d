/*
 * Holds a context, a student list and a loading progress dialog that the constructor only
 * configures and never shows. It extends no adapter class, and its nested holder just looks up the
 * student name view.
 */
package in.cyderel.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import in.cyderel.R;
import in.cyderel.model.Student;

import java.util.ArrayList;

public class RouteStudentAdapter {

    private String TAG = RouteStudentAdapter.class.getSimpleName();

    private ArrayList<Student> students;
    private Context context;
    private ProgressDialog pDialog;

    public RouteStudentAdapter(Context context, ArrayList<Student> students) {
        this.students = students;
        this.context = context;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.loading));
        // Not cancelable, so back presses cannot dismiss it once shown.
        pDialog.setCancelable(false);
    }

    public class StudentViewHolder {
        public TextView txtStudentTitle;

        public StudentViewHolder(View view) {
            txtStudentTitle = view.findViewById(R.id.tvSname);
        }
    }
}
