package in.cyderel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the tracking service's status lines, newest first. The lines are kept for the life of the
 * process, at most LIMIT of them.
 */
public class StatusActivity extends AppCompatActivity {

    private static final int LIMIT = 20;

    private static final List<String> messages = new ArrayList<>();
    private static ArrayAdapter<String> adapter;

    public static void addMessage(String message) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        messages.add(0, format.format(new Date()) + " - " + message);
        while (messages.size() > LIMIT) {
            messages.remove(messages.size() - 1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // the adapter holds this activity, so it is dropped with it
        if (adapter != null && adapter.getContext() == this) {
            adapter = null;
        }
        super.onDestroy();
    }
}
