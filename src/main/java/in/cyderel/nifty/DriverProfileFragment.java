/*
 * Shows the driver and vehicle profile stored on the device through a NoSQL library. It reads one
 * saved Driver entity when the view is built and fills the text views from it. Plain fields come
 * from the Driver's getters. Address, licence, plate, capacity, vehicle type and PAN number come
 * from a JSON string held in its attributes. The host must be a HomeActivity: onAttach stores it,
 * onCreate reads assets through it, and onResume calls its setTripType.
 */
package in.cyderel.nifty;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;

import es.dmoral.toasty.Toasty;

import in.cyderel.R;
import in.cyderel.model.Driver;
import in.cyderel.model.OnFragmentInteractionListener;

import java.util.List;

import org.json.JSONObject;

public class DriverProfileFragment extends Fragment  {

    private OnFragmentInteractionListener mListener;
    private String TAG = DriverProfileFragment.class.getSimpleName();
    private ProgressDialog pDialog;
    private TextView tvAlternativeContactNumber,tvPermentAdddress,tvPanNumber,tvVehicleCapacity,tvVehicleNumber,tvVehicleType,tvDriverName,
            tvIdentifire,tvSchoolName,tvContactNumber,tvLicenceNumber,tvVehicleCategory,tvVehicleModel;
    /**
     * The host activity, set in onAttach. onCreate reads assets through it and onResume calls into
     * it, so both depend on attach having run first.
     */
    private HomeActivity context;



    public DriverProfileFragment() {
        // Required empty public constructor
    }

    public static DriverProfileFragment newInstance() {
        DriverProfileFragment fragment = new DriverProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog=new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.setCancelable(false);

        // Sets the font in Toasty's shared config, so later toasts use it.
        Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Lohit-Gujarati.ttf");
        Toasty.Config.getInstance().setToastTypeface(typeFace).apply();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_listing, container, false);

        tvDriverName = view.findViewById(R.id.tvDriverName);
        tvIdentifire = view.findViewById(R.id.tvIdentifire);
        tvSchoolName = view.findViewById(R.id.tvSchoolName);
        tvContactNumber = view.findViewById(R.id.tvContactNumber);
        tvAlternativeContactNumber = view.findViewById(R.id.tvAlternativeContactNumber);
        tvPermentAdddress = view.findViewById(R.id.tvPermentAdddress);
        tvLicenceNumber = view.findViewById(R.id.tvLicenceNumber);
        tvPanNumber = view.findViewById(R.id.tvPanNumber);
        tvVehicleCategory = view.findViewById(R.id.tvVehicleCategory);
        tvVehicleModel = view.findViewById(R.id.tvVehicleModel);
        tvVehicleCapacity = view.findViewById(R.id.tvVehicleCapacity);
        tvVehicleNumber = view.findViewById(R.id.tvVehicleNumber);
        tvVehicleType = view.findViewById(R.id.tvVehicleType);

        // Looks up the entity with id "entityId" in bucket "bucket" and reads it as a Driver, so
        // only a profile saved under these two ids is found.
        NoSQL.with(context)
                .using(Driver.class)
                .bucketId("bucket")
                .entityId("entityId")
                .retrieve(new RetrievalCallback<Driver>() {
                    @Override
                    public void retrievedResults(List<NoSQLEntity<Driver>> noSQLEntities) {
                        // A null or empty result only logs, leaving every text view as the layout
                        // defines it.
                        if (noSQLEntities == null){
                            Log.d(TAG,"noSQLEntities null");
                        }else if (noSQLEntities.size() == 0){
                            Log.d(TAG,"noSQLEntities size 0");
                        }else {
                            // When more than one entity comes back, only the first is used.
                            Driver driver =  noSQLEntities.get(0).getData();
                            try {
                                tvSchoolName.setText(driver.getSchoolName());
                                tvDriverName.setText(driver.getName());
                                tvIdentifire.setText(driver.getUniqueid());
                                tvContactNumber.setText(driver.getPhone());
                                tvAlternativeContactNumber.setText(driver.getContact());
                                tvVehicleModel.setText(driver.getModel());
                                tvVehicleCategory.setText(driver.getCategory());
                                // attributes must parse as a JSON object. A parse failure, or a
                                // missing address, licence, plate or capacity key, throws into the
                                // catch. Views set before that point keep their new text, and the
                                // rest stay unchanged.
                                JSONObject jsonObject =new JSONObject(driver.getAttributes());
                                String address = jsonObject.getString("Driver Address");
                                tvPermentAdddress.setText(address);

                                String licenceNumber = jsonObject.getString("Driving Licence Number");
                                tvLicenceNumber.setText(licenceNumber);

                                String numberPlate = jsonObject.getString("Number Plate");
                                tvVehicleNumber.setText(numberPlate);

                                String capacity = jsonObject.getString("Capacity");
                                tvVehicleCapacity.setText(capacity);

                                // Type and Pan Card Number are optional: a missing key blanks its
                                // view instead of throwing.
                                if(jsonObject.has("Type")){
                                    String type = jsonObject.getString("Type");
                                    tvVehicleType.setText(type);
                                }else{
                                    tvVehicleType.setText("");
                                }


                                if(jsonObject.has("Pan Card Number")){
                                    String pancardNumber = jsonObject.getString("Pan Card Number");
                                    tvPanNumber.setText(pancardNumber);
                                }else{
                                    tvPanNumber.setText("");
                                }


                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                });


        return view;
    }


    /**
     * Forwards the uri only when mListener is non-null; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the title and the host's trip-type call repeat
        // each time, not only on first show.
        getActivity().setTitle(getResources().getString(R.string.profile));
        context.setTripType();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a HomeActivity host is accepted; any other context throws a RuntimeException and
        // stops the attach.
        if (context instanceof HomeActivity) {
            this.context = ((HomeActivity) context);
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


}
