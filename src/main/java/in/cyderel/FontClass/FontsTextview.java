/*
 * Sets a text view's typeface from a font file under assets/fonts at inflation time. The file name
 * comes from the first attribute of the CustomTextView styleable unless the app language is
 * Gujarati, which substitutes Lohit-Gujarati.ttf. A language other than Gujarati or English leaves
 * the default font.
 */
package in.cyderel.FontClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import in.cyderel.MainApplication;
import in.cyderel.R;

public class FontsTextview extends TextView {
    private static final String TAG = "CustomTextView";

    public FontsTextview(Context context) {
        super(context);
    }

    public FontsTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public FontsTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs)
    {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = ta.getString(0);
        if (MainApplication.getLang()==null)
        {
            setCustomFont(ctx, customFont);
        }
        else if (MainApplication.getLang().equals("gu"))
        {
            setCustomFont(ctx, "Lohit-Gujarati.ttf");
        }
        else if (MainApplication.getLang().equals("en"))
        {
            setCustomFont(ctx,customFont);
        }
        ta.recycle();
    }

    /**
     * Returns true only after the typeface is applied; on any load exception it logs under
     * CustomTextView and returns false, leaving the current font.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
