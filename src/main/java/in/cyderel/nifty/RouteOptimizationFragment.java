/*
 * Shows the children on the current trip in a drag-sortable list, lets the driver reorder them,
 * and posts the new order to the server. onAttach must run first, because onCreate and
 * onCreateView both use the HomeActivity it stores. onCreateView then starts the student-list
 * request and reads the stored Driver to get the school name. filteredChildrenList is the shared
 * state: the list request fills it, the adapter reads it, the drag callbacks reorder it and
 * setRearrangeStudentList sends it. The isArrange flag switches between viewing and arranging; the
 * activity's save button flips it, and doChangeUI attaches or removes the drag listener to match.
 */
package in.cyderel.nifty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import in.cyderel.FontClass.CustomTypefaceSpan;
import in.cyderel.MainApplication;
import in.cyderel.R;
import in.cyderel.model.Children;
import in.cyderel.model.Driver;
import in.cyderel.model.OnFragmentInteractionListener;
import in.cyderel.util.ApplicationPref;
import in.cyderel.util.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

 public class RouteOptimizationFragment extends Fragment implements SlideAndDragListView.OnDragDropListener {
    private String TAG = RouteOptimizationFragment.class.getSimpleName();
    private OnFragmentInteractionListener mListener;
    private Menu mMenu;

    private SlideAndDragListView mListView;
    private Toast mToast;

    private HomeActivity context;
    /**
     * True while rows may be dragged; it decides the drag listener, the save button label and
     * whether each row's handle button is visible.
     */
    boolean isArrange = false;
    private ProgressDialog pDialog;
     /**
      * The one list that the adapter, the drag callbacks and the upload all share. It is cleared
      * and refilled in place, so the adapter keeps pointing at the same object.
      */
     private ArrayList<Children> filteredChildrenList = new ArrayList<>();

    private TextView tvSchoolName;

     SpannableStringBuilder spannableSB;   //custom progess for gujarati support
     private ApplicationPref appPref;

    public static RouteOptimizationFragment newInstance() {
        RouteOptimizationFragment fragment = new RouteOptimizationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // context is the HomeActivity stored in onAttach, which runs before onCreate. The same
         // typeface is also set on Toasty, so every later toast uses it.
         Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
         Toasty.Config.getInstance().setToastTypeface(tf).apply();

         appPref = ApplicationPref.getInstance(context);

         //custom progess for gujarati support
         spannableSB = new SpannableStringBuilder(getString(R.string.loading));
         // The span covers the whole loading text, so each progress dialog shows it in the
         // Gujarati font.
         spannableSB.setSpan(new CustomTypefaceSpan("fonts/Lohit-Gujarati.ttf", tf), 0, spannableSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

         // Each request's onStart replaces this dialog with a newly shown one, so later dismiss
         // calls act on that replacement.
         pDialog = new ProgressDialog(getActivity());
         pDialog.setCancelable(false);
     }

     @Override
     public void onResume() {
         getActivity().setTitle(getResources().getString(R.string.route_optimization));
         context.setTripType();
         super.onResume();
     }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_optimization, container, false);

        // The save button belongs to the activity, so its listener is set again each time this
        // view is created. The first tap enters arrange mode and the next one uploads the order
        // and leaves it.
        context.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isArrange) {
                    // The order is uploaded before isArrange is cleared; doChangeUI below then
                    // removes the drag listener.
                    setRearrangeStudentList();
                    isArrange = false;
                } else {
                    isArrange = true;
                    // Invalidating forces every row to rebind, so the drag handle buttons appear.
                    mAdapter.notifyDataSetInvalidated();
                    Toasty.success(context, getString(R.string.now_you_can_arrange_student), Toast.LENGTH_SHORT).show();
                }
                doChangeUI();
            }
        });

        tvSchoolName = rootView.findViewById(R.id.schoolName);

        // Reads the stored Driver under fixed bucket and entity ids, and uses only the first
        // entity. A null or empty result leaves the school name unset.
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

                    tvSchoolName.setText(data.getSchoolName());
                }
            }
        });
        // The response is handled asynchronously after this method returns, which is why mListView
        // can still be assigned below and used by the success callback.
        getStudetList();

        mMenu = new Menu(true);
        mListView = rootView.findViewById(R.id.lv_student_list);
        mListView.setMenu(mMenu);
        // One Toast is reused by toast(), so a new message replaces the previous one instead of
        // queueing.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Sets the starting button label and drag listener from isArrange. The adapter may not be
        // attached yet, hence the null check inside.
        doChangeUI();

        return rootView;
    }

    /**
     * Keeps the drag listener, button label and row handles in step with isArrange. It is called
     * when the view is created and after each save-button tap.
     */
    public void doChangeUI() {
        if (isArrange) {
            mListView.setOnDragDropListener(this);
            context.tvSave.setText(R.string.done);
        } else {
            mListView.setOnDragDropListener(null);
            context.tvSave.setText(R.string.rearrange);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than HomeActivity throws, because the fragment depends on that activity's
        // save button and setTripType.
        if (activity instanceof HomeActivity) {
            context = (HomeActivity)activity;
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void setRearrangeStudentList() {
        RequestParams params = new RequestParams();
        // Sends "count" plus one entry per position, keyed by its 1-based index. For example,
        // [A(id 7), B(id 3)] becomes count=2, "1"=7, "2"=3.
        params.put("count", filteredChildrenList.size());
        for(int i = 0;i<filteredChildrenList.size();i++) {
            params.put((i+1)+"", filteredChildrenList.get(i).getChildId());
        }
        RequestHandler rh = new RequestHandler();
        rh.post("https://api.example/ssa_api/student_order.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    Log.d(TAG, "onSuccess");
                    String res = new String(response);
                    Log.d(TAG, "res" + res);

                    JSONObject jsonObject = new JSONObject(res);

                    // Status "1" confirms success and "0" shows the server's error. Any other
                    // status only leads to onFinish closing the dialog.
                    if (jsonObject.getString("status").equals("1")) {
                        Toasty.success(context, getString(R.string.successfully_arranged_student), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("status").equals("0")) {
                        Toasty.error(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
                // Runs after both success and failure, so the dialog closes even on paths that did
                // not dismiss it.
                pDialog.dismiss();
            }
        });
    }

    private void getStudetList() {

        RequestParams params = new RequestParams();
        // The device id is the only parameter; the server picks the students from it.
        params.put("did", MainApplication.getDeviceId_2());
        RequestHandler rh = new RequestHandler();
        rh.post("https://api.example/ssa_api/student_list.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    Log.d(TAG, "onSuccess");
                    String res = new String(response);
                    Log.d(TAG, "res" + res);

                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("1")) {

                        // The parser turns the result array into Children, which are then filtered
                        // down to the current trip.
                        ArrayList<Children> childrenArrayList = MainApplication.getInstance().getParser().getChildren(jsonObject.getJSONArray("result").toString());
                        filteredChildrenList.clear();
                        getfilteredChildrenList(childrenArrayList, filteredChildrenList);
                        // The adapter is attached only after the list is filled, so the first
                        // layout already shows the children.
                        mListView.setAdapter(mAdapter);
                    } else if (jsonObject.getString("status").equals("0")) {
                        Toasty.error(context, getString(R.string.no_student), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure");
                pDialog.dismiss();
            }

            @Override
            public void onStart() {
                // called before request is started
                pDialog = ProgressDialog.show(context, null, spannableSB, true, false);
            }

            @Override
            public void onFinish() {
                pDialog.dismiss();
            }
        });
    }

     /**
      * Keeps only trip type "2" (ignoring case) when the IS_MAIN_TRIP_2 preference is true, and
      * every other type when it is false. For example, types [1, 2, 2] give two children with the
      * flag true and one with it false.
      */
     private void getfilteredChildrenList(ArrayList<Children> childrenArrayList, ArrayList<Children> filteredChildrenList) {
         filteredChildrenList.clear();
         for (Children children : childrenArrayList) {
             if (appPref.getValue("IS_MAIN_TRIP_2", false)) {
                 if (children.getTripType().equalsIgnoreCase("2"))
                     filteredChildrenList.add(children);
             } else {
                 if (!children.getTripType().equalsIgnoreCase("2")) {
                     filteredChildrenList.add(children);
                 }
             }
         }
     }

    /**
     * Reads filteredChildrenList directly, so reorders made by the drag callbacks show up at the
     * next notify.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tag is the row position set in getView, so a touch on the name, the button
                // or the image starts dragging that row. Returning false lets the touch continue
                // to normal handling.
                Object tag = v.getTag();
                if( tag != null && tag instanceof Integer ){
                    mListView.startDrag((Integer)tag);
                }
                return false;
            }
        };

        @Override
        public int getCount() {
            return filteredChildrenList.size();
        }

        @Override
        public Object getItem(int i) {
            return filteredChildrenList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return filteredChildrenList.get(i).hashCode();
        }

        class CustomViewHolder {
            public View view;
            public TextView txtName;
            public ImageButton imageButton;
            public ImageView imageView;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            CustomViewHolder holder = null;

            // A new row is inflated only when there is none to recycle. Touch listeners are
            // attached once, and the holder is kept in the row's tag.
            if (convertView == null) {
                holder = new CustomViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_student, null);
                holder.txtName = convertView.findViewById(R.id.tvSname);
                holder.imageButton = convertView.findViewById(R.id.imageButton);
                holder.imageView = convertView.findViewById(R.id.userImage);

                holder.txtName.setOnTouchListener(mOnTouchListener);
                holder.imageButton.setOnTouchListener(mOnTouchListener);
                holder.imageView.setOnTouchListener(mOnTouchListener);

                convertView.setTag(holder);
            }
            else {
                holder = (CustomViewHolder) convertView.getTag();
            }

            // The drag handle is shown only in arrange mode, and it is reset on every bind because
            // rows are recycled.
            if (isArrange) {
                holder.imageButton.setVisibility(View.VISIBLE);
            } else {
                holder.imageButton.setVisibility(View.GONE);
            }
            Children item = (Children)getItem(i);
            holder.txtName.setText(item.getFname());
            // Position tags are rewritten on each bind, because a recycled row may now stand for a
            // different position.
            holder.txtName.setTag(i);
            holder.imageButton.setTag(i);
            holder.imageView.setTag(i);

            return convertView;
        }
    };

    private Children mDraggedEntity;



    @Override
    public void onDragViewStart(int position) {
        // Remembers the child that was picked up, so the drop can write it back.
        mDraggedEntity = filteredChildrenList.get(position);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Each move shifts the child by remove-then-insert. For example, moving 0 to 2 in [A, B,
        // C] removes A to give [B, C], then inserts it at 2 to give [B, C, A].
        Children child = filteredChildrenList.remove(fromPosition);
        filteredChildrenList.add(toPosition, child);
    }

    @Override
    public void onDragViewDown(int position) {
        // On drop, the remembered child is written into its final position.
        filteredChildrenList.set(position, mDraggedEntity);
    }

    /**
     * Reuses the single Toast from onCreateView, so that must have run first.
     */
    private void toast(String text){
        mToast.setText(text);
        mToast.show();
    }
}
