package in.cyderel.util;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests. When the system property cyderel.server holds a scheme, host and port
 * (e.g. http://127.0.0.1:8080), every request goes there instead, keeping its path; unset, the URL
 * is used as written.
 */
public class RequestHandler {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(serverUrl(url), params, responseHandler);
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("cyderel.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri target = Uri.parse(server);
        return uri.buildUpon().scheme(target.getScheme()).encodedAuthority(target.getEncodedAuthority()).build().toString();
    }
}
