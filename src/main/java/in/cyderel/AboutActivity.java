/*
 * Shows the about screen and adds the installed app's version name to the title text that the
 * layout supplies.
 */
package in.cyderel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        TextView title = findViewById(R.id.title);
        try {
            // Flags 0 fetch only basic info for this app's own package. If the lookup fails, the
            // title keeps its layout text and a warning is logged.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            title.setText(title.getText() + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(AboutActivity.class.getSimpleName(), e);
        }

    }

}
