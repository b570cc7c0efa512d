/*
 * A test screen whose Start button begins location updates and network monitoring, and whose End
 * button stops both. It is the listener for both helpers: it logs the latitude of each position
 * update and ignores connectivity changes.
 */
package in.cyderel.nifty;

import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import in.cyderel.NetworkManager;
import in.cyderel.Position;
import in.cyderel.PositionProvider;
import in.cyderel.R;

public class DemoActivity extends AppCompatActivity implements PositionProvider.PositionListener ,NetworkManager.NetworkHandler{

    Button start,end;
    private PositionProvider positionProvider;
    private NetworkManager networkManager;
    private String TAG = DemoActivity.class.getSimpleName();

    protected LocationManager locationManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        // Both helpers get this activity as their context and as their callback target.
        positionProvider = new PositionProvider(this,this);
        networkManager = new NetworkManager(this,this);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionProvider.startUpdates();
                networkManager.start();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionProvider.stopUpdates();
                networkManager.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // What Start began ends with the screen.
        positionProvider.stopUpdates();
        networkManager.stop();
        super.onDestroy();
    }

    @Override
    public void onPositionUpdate(Position position) {
        Log.d(TAG,"PositionUpdate");
        // A null position is logged only as an update, without a latitude.
        if(position != null){
            Log.w("Latituted",position.getLatitude()+"");
        }


    }

    @Override
    public void onNetworkUpdate(boolean connected) {

    }


}
