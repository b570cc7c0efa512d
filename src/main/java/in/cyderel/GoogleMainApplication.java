/*
 * Runs the base application setup, then also obtains the Firebase Analytics instance for this app.
 */
package in.cyderel;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleMainApplication extends MainApplication
{

  private FirebaseAnalytics firebaseAnalytics;

  @Override
  public void onCreate()
  {
    super.onCreate();

    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
  }

}
