/*
 * Sends the app's current version to a server and reports back whether an update is offered.
 * doApplicationUpdate posts the version as the "version" parameter. On success, the first object
 * of the reply's "result" array supplies the version, which is also saved in ApplicationPref, and
 * the update flag. Both values then go to the listener registered through
 * setOnApplicationVersionUpdateListener.
 */
package in.cyderel.callBacks;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.cyderel.util.ApplicationPref;
import in.cyderel.util.RequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationVersionUpdate {
	private OnApplicationVersionUpdateListener applicationVersionUpdateListener;

	public interface OnApplicationVersionUpdateListener {
		public void onApplicationVersionUpdateListener(boolean update, String version);
	}

	public void setOnApplicationVersionUpdateListener(OnApplicationVersionUpdateListener applicationVersionUpdateListener) {
		this.applicationVersionUpdateListener = applicationVersionUpdateListener;
	}

	/**
	 * The listener must be set before the response arrives, because the success path calls it
	 * without a null check.
	 */
	public void doApplicationUpdate(final Context context, String current_version) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("version", current_version);

		RequestHandler requestHandler = new RequestHandler();
		requestHandler.post("http://backend.example/demo/ssa_api/updateapp.php", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The response bytes are decoded with the platform default charset.
				String responseBody = new String(response);

				try {
					JSONObject obj_response = new JSONObject(responseBody);
					Log.w("abc ", " responseBody " + obj_response);
					JSONArray values = obj_response.getJSONArray("result");

					String version = null;
					boolean update = false;
					// An empty result array throws a JSONException here, which is caught below, so
					// the listener is not called.
					JSONObject childJSONObject = values.getJSONObject(0);

					if (childJSONObject.has("version")) {
						version = childJSONObject.getString("version");
						ApplicationPref.getInstance(context).setValue("PRRF_APPLICATION_VERSION", childJSONObject.getString("version"));
					}

					// If a key is missing, update stays false and version stays null when they
					// reach the listener.
					if (childJSONObject.has("update")) {
						update = childJSONObject.getBoolean("update");
					}
					applicationVersionUpdateListener.onApplicationVersionUpdateListener(update, version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
}
