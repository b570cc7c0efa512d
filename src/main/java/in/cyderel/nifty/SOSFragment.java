/*
 * Loads the emergency contacts for the driver's group and lists them in a RecyclerView. onAttach
 * stores the HomeActivity host, and onCreate prepares the font-styled loading text and dialog.
 * onCreateView reads the stored Driver and, inside that callback, posts the group id to the
 * contact endpoint. On success, SOSAdapter gets the contacts, the driver name, the vehicle number
 * and this fragment, whose getlocation gives access to a location tracker.
 */
package in.cyderel.nifty;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.GPSTracker;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.adapter.SOSAdapter;
import in.cyderel.model.Driver;
import in.cyderel.model.OnFragmentInteractionListener;
import in.cyderel.model.User;
import in.cyderel.util.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSFragment extends Fragment {
    private String TAG = SOSFragment.class.getSimpleName();
    /**
     * These are filled from the stored Driver in the NoSQL callback, and stay null until then.
     */
    String groupId, driverName, vehicleNumber;
    private OnFragmentInteractionListener mListener;
    private HomeActivity context;

    private RecyclerView rvSos;
    private ProgressDialog pDialog;
    SpannableStringBuilder spannableSB;

    public static SOSFragment newInstance() {
        SOSFragment fragment = new SOSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context comes from onAttach, which runs before onCreate.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
        Toasty.Config.getInstance().setToastTypeface(tf).apply();

        //custom progess for gujarati support
        spannableSB = new SpannableStringBuilder(getString(R.string.loading));
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", tf), 0, spannableSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_soslist, container, false);
        rvSos = rootView.findViewById(R.id.listSos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvSos.setLayoutManager(linearLayoutManager);

        // The contact request starts only after the stored Driver is read. If no Driver is stored,
        // no request is made and the list stays empty.
        NoSQL.with(context).using(Driver.class)
                .bucketId("bucket")
                .entityId("entityId")
                .retrieve(new RetrievalCallback<Driver>() {
            @Override
            public void retrievedResults(List<NoSQLEntity<Driver>> noSQLEntities) {
                if (noSQLEntities == null) {
                    Log.d(TAG, "noSQLEntities null");
                    return;
                } else if (noSQLEntities.size() == 0) {
                    Log.d(TAG, "noSQLEntities size 0");
                    return;
                } else {

                    NoSQLEntity<Driver> noSQLEntity = noSQLEntities.get(0);
                    Driver data = noSQLEntity.getData();
                    driverName = data.getName();
                    groupId = data.getGroupid();
                    Log.d("groupId", groupId + "");
                    JSONObject attributes = null;
                    try {
                        attributes = new JSONObject(data.getAttributes());
                        // The vehicle number is the "Number Plate" key in the driver's attributes
                        // JSON. optString gives a default instead of throwing when that key is
                        // missing.
                        vehicleNumber = attributes.optString("Number Plate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing the attributes failed, in which case vehicleNumber
                    // keeps its earlier value.
                    sosList(driverName, vehicleNumber, groupId);
                }
            }
        });

        return rootView;
    }

    public void sosList(final String driverName, final String vahicleNumber, String groupId) {
        RequestParams params = new RequestParams();

        // Only the group id is sent; the driver name and vehicle number are passed straight to the
        // adapter.
        params.put("groupid", groupId);
        RequestHandler rh = new RequestHandler();
        rh.post("https://api.example/ssa_api/sos_contact.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String res = new String(response);
                    Log.d(TAG, "res" + res);
                    JSONObject jsonObject = new JSONObject(res);

                    // Status "1" fills the list and "0" shows the server's error. Any other status
                    // only leads to onFinish closing the dialog.
                    if (jsonObject.getString("status").equals("1")) {
                        ArrayList<User> users = MainApplication.getInstance().getParser().getSOSContact(jsonObject.getJSONArray("result").toString());
                        SOSAdapter adapter = new SOSAdapter(context, users, driverName, vahicleNumber, SOSFragment.this);
                        rvSos.setAdapter(adapter);
                    } else if (jsonObject.getString("status").equals("0")) {
                        Toasty.error(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(context, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure" + e.getLocalizedMessage());
                pDialog.dismiss();
            }

            @Override
            public void onStart() {
                // called before request is started
                pDialog = ProgressDialog.show(context, null, spannableSB, true, false);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the dialog always closes.
                pDialog.dismiss();
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a HomeActivity host is accepted; any other throws a RuntimeException.
        if (context instanceof HomeActivity) {
            this.context = (HomeActivity) context;
        } else {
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
        getActivity().setTitle(getString(R.string.sos));
        context.setTripType();
        super.onResume();
    }

    /**
     * Returns a tracker when a location can be obtained. Otherwise it shows the tracker's settings
     * alert and returns null, so callers must check for null.
     */
    public GPSTracker getlocation() {
        GPSTracker gps = new GPSTracker(context);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            return gps;

        } else {
            // can't get location

            gps.showSettingsAlert();
        }
        return null;
    }
}
