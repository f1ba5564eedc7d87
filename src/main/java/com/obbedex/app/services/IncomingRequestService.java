/*
 * Polls the server once a second for the user's current job request while started, and hands each
 * result to the rest of the app through EventBus. An ACTION_START intent posts the polling
 * runnable on the service's handler, which re-posts itself after every run; ACTION_STOP or
 * onDestroy removes it. A reply whose success field is "true" is parsed into a JobRequest and
 * posted as an event. Any other reply is posted as a Response.Error, and network errors are
 * ignored.
 */
package com.obbedex.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obbedex.app.App;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.JSONParser;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingRequestService extends Service {

    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";

    private Handler handler;
    /**
     * Schedules its next run one second later whether or not the previous request has answered, so
     * several requests can be in flight at once.
     */
    private Runnable checkIncomingRequests = new Runnable() {
        @Override
        public void run() {
            checkJobRequest();
            handler.postDelayed(this, 1000);
        }

        private void checkJobRequest() {
            StringRequest checkJobRequest = new StringRequest(Request.Method.POST, "https://jobs-backend.example/api/user/request_status_check_now", new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String jsonResponse) {

                    if (jsonResponse != null && jsonResponse.length() > 0) {
                        try {
                           JSONObject jsonObject = new JSONObject(jsonResponse);
                            Log.d("statuscheck", "status SERVICE " + jsonObject);

                            // optString also turns a boolean true into "true". A reply without the
                            // field gives "" and takes the error branch, where a missing
                            // error_code becomes 0 and a missing error becomes "".
                            if (jsonObject.optString("success").equals("true")) {
                                JobRequest jobRequest = JSONParser.parseJobRequest(jsonObject);
                                // Only a non-null parse result is posted, so a successful reply
                                // that the parser turns into null produces no event at all.
                                if (jobRequest != null)
                                    EventBus.getDefault().post(jobRequest);
                            } else
                                sendRequestCancelled(jsonObject.optInt("error_code"), jsonObject.optString("error"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        StyleableToast.makeText(getApplicationContext(), "Something wrong with the connection, Please try again later", R.style.AppTheme_Toast).show();

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    // Read from preferences each time Volley builds the request body, so a token
                    // saved after polling started is sent with the next poll.
                    params.put("id", UserDataSource.getDataInstance().getID());
                    params.put("token", UserDataSource.getDataInstance().getToken());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(checkJobRequest);

        }

    };


    private void sendRequestCancelled(int errorCode, String error) {
        EventBus.getDefault().post(new com.obbedex.app.models.Response.Error(errorCode, error));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so the polling runnable and its
        // rescheduling run on the main looper.
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // Each START posts the runnable again, so two STARTs without a STOP run two
            // self-repeating chains; removeCallbacks on STOP clears both.
            if (intent.getAction().equals(ACTION_START)) {
                handler.post(checkIncomingRequests);
                return START_STICKY;
            } else if (intent.getAction().equals(ACTION_STOP)) {
                stopForeground(true);
                handler.removeCallbacks(checkIncomingRequests);
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable here keeps it from firing after the service is gone.
        handler.removeCallbacks(checkIncomingRequests);
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
