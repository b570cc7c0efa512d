/*
 * Single-method callback that passes a Uri to whichever object implements it.
 */
package in.cyderel.model;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
