/*
 * Shows attendance rows for the current trip from the local database. The list is built in
 * onResume rather than onCreateView, so it is rebuilt each time the fragment comes back to the
 * front. Before querying, it asks HomeActivity to pass the trip selection to the database.
 */
package in.cyderel.nifty;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.cyderel.DatabaseHandler;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.adapter.StudentAdapter;
import in.cyderel.util.GetDatabase;

/**
 * Today's students of the running trip; a tap marks a student on board or not.
 */
public class AttandanceFragment extends Fragment {
    private RecyclerView rvStudent;

    /**
     * The fragment takes no arguments; the bundle is left empty.
     */
    public static AttandanceFragment newInstance() {
        AttandanceFragment fragment = new AttandanceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attandance, container, false);
        rvStudent = view.findViewById(R.id.rv_student_list);
        // Only the layout manager is set here; the adapter is attached in onResume.
        rvStudent.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        getActivity().setTitle(getString(R.string.attendance));
        // The list follows the trip type that the host hands to the database.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setTripType();
            DatabaseHandler databaseHandler = MainApplication.getDatabaseAdapter();
            // Read from the driver preferences file and 0 when nothing is stored; it is handed to
            // the adapter together with the handler.
            int currentTripType = getActivity().getSharedPreferences(getString(R.string.driver_prefrence), Context.MODE_PRIVATE)
                    .getInt(getString(R.string.pre_currnt_trip_type), 0);
            // A new adapter is built on every resume. When the host is not HomeActivity, no
            // adapter is set and the list stays empty.
            rvStudent.setAdapter(new StudentAdapter(getActivity(), currentTripType, databaseHandler,
                    new GetDatabase().getAttendances(databaseHandler.getAttendanceStudentList())));
        }
        super.onResume();
    }
}
