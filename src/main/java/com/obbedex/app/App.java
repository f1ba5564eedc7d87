package com.obbedex.app;

import android.app.Application;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.obbedex.app.repositories.UserDataSource;

import io.github.inflationx.viewpump.ViewPump;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: keeps the user's data source and the one Volley queue that every request goes
 * through.
 */
public class App extends Application {

    /**
     * Java system property naming the base URL (for example http://127.0.0.1:8765) that replaces
     * the backend hosts named in the code. Unset, the URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "obbedex.server";
    private static final String TAG = "App";

    private static App instance;
    private RequestQueue requestQueue;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserDataSource.initUserDataSource(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewPump.init(ViewPump.builder().build());
        } else {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        }
    }

    /**
     * Points a URL of the backend at the base set in {@link #SERVER_PROPERTY}, keeping its path and
     * query. Google's hosts are kept when no base is set.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(App::rewriteUrl));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void cancelAllRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}
