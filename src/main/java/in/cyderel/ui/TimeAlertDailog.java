/*
 * Builds its whole view in the constructor, so callers only construct it and call show.
 */
package in.cyderel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import in.cyderel.R;

/**
 * Tells the driver that trips start only between 06:00 and 18:00; OK closes it.
 */
public class TimeAlertDailog extends Dialog {

    public TimeAlertDailog(Context context) {
        super(context);
        // The title feature must be removed before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_time_alert_dialog);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvDescription)).setText(R.string.time_alert);
        findViewById(R.id.btnOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
