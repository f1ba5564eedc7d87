/*
 * Polls the server once a second for the details of one scheduled job request, named by the
 * request_id extra of the start intent, and posts each parsed JobRequest to EventBus. A start with
 * a non-empty id begins the loop; a start without one, including a sticky restart, stops the
 * service. The loop reads the requestId field on every run, so a later start with another id
 * changes which request is polled.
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
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TrackOngoingLaterService extends Service {

    public static final String TAG = TrackOngoingLaterService.class.getName();

    private String requestId;
    private JobRequest jobRequest;

    private Handler handler;
    private Runnable trackJob = new Runnable() {
        @Override
        public void run() {
            Log.d("appcheck", "on service" + requestId);
            // When the field is null or empty, the runnable does not re-post itself, and
            // removeCallbacks clears any other pending post of it.
            if (requestId != null && !requestId.equals("")) {
                checkJob(requestId);
                handler.postDelayed(this, 1000);
            } else
                handler.removeCallbacks(this);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        requestId = intent != null ? intent.getStringExtra("request_id") : null;
        if (requestId != null && !requestId.equals("")) {
            // Each start with an id posts another chain, so repeated starts run several chains,
            // all polling the current requestId.
            handler.post(trackJob);
            return START_STICKY;
        } else {
            handler.removeCallbacks(trackJob);
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }


    private void checkJob(final String requestId) {
        StringRequest checkJobRequest = new StringRequest(Request.Method.POST, "https://jobs-backend.example/api/user/request_later_details", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e(TAG, response);
                    // The result is kept in the jobRequest field, so the else branch below
                    // re-posts the last parsed value rather than a new one.
                    jobRequest = JSONParser.parseJobRequestLaterOngoing(response);
                    Log.d("LATER", "LATER SERVICE  " + jobRequest);
                    EventBus.getDefault().post(jobRequest);
                } else {
                    stopForeground(true);
                    stopSelf();
                    EventBus.getDefault().post(jobRequest);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("url", "https://jobs-backend.example/api/user/request_later_details");
                params.put("id", UserDataSource.getDataInstance().getID());
                params.put("token", UserDataSource.getDataInstance().getToken());

                // Uses the id passed to checkJob rather than the field, so a request already built
                // keeps its id even if a later start changes the field.
                params.put("request_id", requestId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(checkJobRequest);

    }

    @Override
    public void onDestroy() {
        // Stops the loop so that no poll is scheduled after the service is destroyed.
        handler.removeCallbacks(trackJob);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
