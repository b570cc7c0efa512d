/*
 * Lists emergency contacts, each row offering a phone call and three SMS alerts for accident,
 * puncture and breakdown. The view holder handles clicks. An alert asks the host SOSFragment for a
 * location, posts the driver name, bus number, coordinates and reason to an SMS gateway for the
 * contact's phone, then records the event on the server with action 2. A call checks the
 * CALL_PHONE permission, starts the dialer and records action 1. Alert labels get a font chosen by
 * app language, while toasts and the loading text use the Gujarati font.
 */
package in.cyderel.adapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.GPSTracker;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.model.User;
import in.cyderel.nifty.SOSFragment;
import in.cyderel.util.RequestHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class SOSAdapter extends RecyclerView.Adapter<SOSAdapter.MyViewHolder> {

    private String TAG = SOSAdapter.class.getSimpleName();
    /**
     * Read once when the adapter is created, so a later language change does not reach rows bound
     * by this instance.
     */
    private String language = MainApplication.getLang();
    private Context context;
    private ArrayList<User> userList;
    /**
     * Gujarati font loaded once in the constructor and shared by toasts and the loading message.
     */
    Typeface typeface;
    SpannableStringBuilder spannableSB;
    private ProgressDialog pDialog;
    /**
     * Host fragment that supplies location and receives the permission request.
     */
    SOSFragment sosFragment;
    String driverName;
    String vahicleNumber;


    /**
     * Coordinates of the latest alert click, overwritten on each one and read only within that
     * click.
     */
    double lan, lat;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtCall, txtSMS, txtName, tvSMSAccident, tvSMSPuncture, tvSMSBreakDown, txtDestination;

        public MyViewHolder(View view) {
            super(view);
            tvSMSAccident = view.findViewById(R.id.tvSMSAccident);
            tvSMSPuncture = view.findViewById(R.id.tvSMSPuncture);
            tvSMSBreakDown = view.findViewById(R.id.tvSMSBreakDown);
            txtCall = view.findViewById(R.id.txt_call);
            txtName = view.findViewById(R.id.txtName);
            txtCall.setOnClickListener(this);

            tvSMSBreakDown.setOnClickListener(this);
            tvSMSAccident.setOnClickListener(this);
            tvSMSPuncture.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder's current index in the adapter, used at once to pick the contact for this
            // click.
            int pos = getAdapterPosition();
            User user = userList.get(pos);
            switch (view.getId()) {
                case R.id.tvSMSBreakDown:
                    // Without a tracker the click does nothing. With one, the event is logged with
                    // action 2 even when the phone is empty and no SMS is sent.
                    GPSTracker gpsTracker = sosFragment.getlocation();
                    if (gpsTracker != null) {
                        lan = gpsTracker.getLongitude();
                        lat = gpsTracker.getLatitude();
                        if (!TextUtils.isEmpty(user.getPhone())) {
                            // The reason is a fixed English word in the SMS, not the translated
                            // label shown on the button.
                            sendSOSSMS(user.getPhone(), lan, lat, "Break down");
                        } else {
                            Toasty.error(context, context.getResources().getString(R.string.number_not_available), Toast.LENGTH_SHORT).show();
                        }
                        doSMS(2, user.getUid());
                    }
                    break;

                case R.id.tvSMSAccident:
                    // Same flow as breakdown, with reason Accident.
                    GPSTracker gpsTracker1 = sosFragment.getlocation();
                    if (gpsTracker1 != null) {
                        lan = gpsTracker1.getLongitude();
                        lat = gpsTracker1.getLatitude();
                        if (!TextUtils.isEmpty(user.getPhone())) {
                            sendSOSSMS(user.getPhone(), lan, lat, "Accident");
                        } else {
                            Toasty.error(context, context.getResources().getString(R.string.number_not_available), Toast.LENGTH_SHORT).show();
                        }
                        doSMS(2, user.getUid());
                    }
                    break;

                case R.id.tvSMSPuncture:
                    // Same flow again, with reason Puncture.
                    GPSTracker gpsTracker2 = sosFragment.getlocation();
                    if (gpsTracker2 != null) {
                        lan = gpsTracker2.getLongitude();
                        lat = gpsTracker2.getLatitude();
                        if (!TextUtils.isEmpty(user.getPhone())) {
                            sendSOSSMS(user.getPhone(), lan, lat, "Puncture");
                        } else {
                            Toasty.error(context, context.getResources().getString(R.string.number_not_available), Toast.LENGTH_SHORT).show();
                        }
                        doSMS(2, user.getUid());
                    }
                    break;

                case R.id.txt_call:
                    // Without CALL_PHONE, checkPermission has already asked the fragment for it,
                    // and the click ends with no call and no log.
                    if (checkPermission()) {

                        if (!TextUtils.isEmpty(user.getPhone())) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // A plus sign is put before the stored digits, so a number saved as
                            // 911234 is dialed as tel:+911234.
                            callIntent.setData(Uri.parse("tel:+" + user.getPhone()));
                            // ACTION_CALL dials without user confirmation and needs CALL_PHONE at
                            // the moment startActivity runs, so the grant is checked right before
                            // it.
                            if (ActivityCompat.checkSelfPermission(SOSAdapter.this.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            context.startActivity(callIntent);
                        } else {
                            Toasty.error(context, context.getResources().getString(R.string.number_not_available), Toast.LENGTH_SHORT).show();
                        }
                        // Logged as action 1 even when the number is empty and no call was placed.
                        doSMS(1, user.getUid());

                    } else {
                        return;
                    }
                    break;
            }
        }
    }


    public SOSAdapter(Context context, ArrayList<User> userList, String driverName, String vahicleNumber, SOSFragment sosFragment) {
        this.context = context;
        this.userList = userList;
        this.driverName = driverName;
        this.vahicleNumber = vahicleNumber;
        this.sosFragment = sosFragment;
        // The font is also set in Toasty's shared config, so toasts shown anywhere after this
        // point use it.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
        Toasty.Config.getInstance()
                .setToastTypeface(this.typeface)
                .apply();

        spannableSB = new SpannableStringBuilder(context.getString(R.string.loading));
        // The span covers the whole loading string from 0 to its length, giving it the Gujarati
        // font in the dialog.
        spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", this.typeface), 0, spannableSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaced by the dialog created in sendSOSSMS when a request starts.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sos_listitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        User user = userList.get(position);

        holder.txtName.setText(user.getName());
        // Each label puts SMS on one line and the localized reason below it.
        holder.tvSMSAccident.setText("SMS" + "\n" + context.getResources().getString(R.string.accident));
        holder.tvSMSPuncture.setText("SMS" + "\n" + context.getResources().getString(R.string.puncture));
        holder.tvSMSBreakDown.setText("SMS" + "\n" + context.getResources().getString(R.string.breakdown));

        // Only Gujarati and English set a font, loaded from assets again on each bind; other
        // languages keep the layout's typeface.
        if ("gu".equals(language)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Lohit-Gujarati.ttf");
            holder.tvSMSAccident.setTypeface(tf);
            holder.tvSMSPuncture.setTypeface(tf);
            holder.tvSMSBreakDown.setTypeface(tf);
        } else if ("en".equals(language)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "OpenSans-Regular.ttf");
            holder.tvSMSAccident.setTypeface(tf);
            holder.tvSMSPuncture.setTypeface(tf);
            holder.tvSMSBreakDown.setTypeface(tf);

        }

    }

    /**
     * Returns true when CALL_PHONE is held. Otherwise it asks the fragment to request it with
     * request code 3 and returns false, so the caller must stop. The result arrives in the
     * fragment, not here.
     */
    private boolean checkPermission() {
        Set<String> permissions = new HashSet<>();
        if (!hasPermission(Manifest.permission.CALL_PHONE))
            permissions.add(Manifest.permission.CALL_PHONE);
        if (permissions.isEmpty()) {
            return true;
        } else {
            // Runtime requests exist from API 23, and hasPermission already reports granted below
            // that, so this branch is reached only on 23 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sosFragment.requestPermissions(permissions.toArray(new String[permissions.size()]), 3);
            }
            return false;
        }
    }

    private boolean hasPermission(String permission) {
        // LOLLIPOP_MR1 is API 22, so only 23 and later check at runtime; older versions grant at
        // install and count as held.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
            else
                return true;
        } else return true;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Records an SOS event on the server with the device id, an action code (1 for a call, 2 for
     * an SMS alert), the contact uid and the local time. Network failures are only logged, with no
     * message to the user.
     */
    private void doSMS(int action, String uid) {

        // 24-hour local time, year-month-day then hours:minutes:seconds, in the device's default
        // time zone.
        String entryDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        RequestParams params = new RequestParams();
        params.put("deviceid", MainApplication.getDeviceId_2());
        params.put("action", action);
        params.put("uid", uid);
        params.put("enterdatetime", entryDatetime);
        RequestHandler requestHandler = new RequestHandler();
        requestHandler.post("https://api.example/demo/ssa_api/sos_add.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    Log.d(TAG, "onSuccess");
                    // Decoded with the platform default charset before JSON parsing; bad JSON or a
                    // missing status ends in the catch.
                    String res = new String(response);
                    Log.d(TAG, "res" + res);
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("1")) {

                    } else if (jsonObject.getString("status").equals("0")) {

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure :: " + e.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
            }
        });
    }


    /**
     * Sends the alert text as a long SMS to one number through an HTTP SMS gateway, blocking the
     * screen with a progress dialog until the request ends.
     */
    private void sendSOSSMS(String mobileNumber, double longit, double latit, String type) {
        RequestParams params = new RequestParams();
        params.put("user", "SMS_USER_PLACEHOLDER");
        params.put("password", "SMS_PASSWORD_PLACEHOLDER");
        params.put("sender", "SENDER_ID_PLACEHOLDER");
        // Latitude is written before longitude, though the caller passes longitude first; for
        // example longit 72.5 and latit 23.0 with Accident end in Latitude : 23.0 ,  Longitude :
        // 72.5 ,  Reason : Accident.
        params.put("SMSText", "Driver Name : " + driverName + " , Bus Number : " + vahicleNumber + " , Position : Latitude : " + latit + " ,  Longitude : " + longit + " ,  Reason : " + type);
        params.put("type", "longsms");
        params.put("GSM", mobileNumber);

        RequestHandler requestHandler = new RequestHandler();
        requestHandler.post("https://203.0.113.10/api/v3/sendsms/plain", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                pDialog = ProgressDialog.show(context, null, spannableSB, true, false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Dismissed here, on failure and again in onFinish; dismissing a dialog that is no
                // longer showing has no effect.
                pDialog.dismiss();
                try {
                    Log.d(TAG, "onSuccess");
                    // Any success status counts as sent, and the gateway's response body is not
                    // read.
                    Toasty.success(context, context.getResources().getString(R.string.messagesent), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toasty.success(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure :: " + e.getLocalizedMessage());
                pDialog.dismiss();
            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
                pDialog.dismiss();
            }
        });
    }
}
