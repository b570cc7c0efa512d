// Stand-in for the Toasty library: error, success and warning toasts are plain Toast.makeText
// toasts with the given text, set in the typeface chosen through Toasty.Config when there is one.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static Typeface currentTypeface;

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return custom(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return custom(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return custom(context, message, duration);
    }

    private static Toast custom(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // Text toasts may have no view (newer Android versions); then the typeface is not applied.
        View view = toast.getView();
        if (currentTypeface != null && view != null) {
            View text = view.findViewById(android.R.id.message);
            if (text instanceof TextView) {
                ((TextView) text).setTypeface(currentTypeface);
            }
        }
        return toast;
    }

    /**
     * Global settings for every toast; setters take effect on apply().
     */
    public static class Config {

        private static Config instance;

        private Typeface typeface;

        private Config() {
        }

        public static Config getInstance() {
            if (instance == null) {
                instance = new Config();
            }
            return instance;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            currentTypeface = typeface;
        }
    }
}
