/*
 * Shows the user's notification list. onCreate binds the views, styles the toolbar title and
 * attaches a NotificationAdapter to the RecyclerView over the notifications list. Each onResume
 * asks the MainViewModel for notifications and then for the notification status to be cleared. The
 * notifications observer parses the reply JSON, refills that same list in place with
 * ChatNotification or Notification entries, and tells the adapter to redraw. The adapter and the
 * activity therefore share one list object that is only cleared and refilled, never replaced.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.ChatNotification;
import com.obbedex.app.models.Notification;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.adapters.NotificationAdapter;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nodata)
    TextView nodata;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Shared with the adapter by reference, so it must be mutated in place; reassigning it would
     * leave the adapter drawing the old list. It is typed Object because it mixes ChatNotification
     * and Notification entries.
     */
    private List<Object> notifications = new ArrayList<>();
    /**
     * Set in onCreate, which the lifecycle runs before onResume, so fetch and
     * clearNotificationStatus always find it set.
     */
    public MainViewModel viewModel;
    NotificationAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Fills the @BindView fields from the inflated layout, so it must follow setContentView
        // and come before any bound view is used.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        SpannableString s = new SpannableString(this.getString(R.string.notifications));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s + getResources().getString(R.string.space));
            // Stretch the toolbar's title view and centre its text
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // The 80 px right padding is raw pixels, not dp; with centred gravity it moves
                    // the text left by half that, 40 px, from the true centre.
                    view.setPadding(0, 0, 80, 0);
                    ((TextView) view).setGravity(Gravity.CENTER);
                    // Only the first TextView child is adjusted.
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of its parent.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, notifications);
        list.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like Back; the call still falls through to super, whose result
            // is returned for every item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 29 the ViewPump wrapper is used, below it Calligraphy; either way the base
        // context is wrapped before any view is inflated, so the wrapping library sees later
        // inflation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the list;
        // clearNotificationStatus is requested right after, without waiting for this reply.
        fetch();
        clearNotificationStatus();
    }

    private void fetch() {
        // Hidden again at the start of onChanged, whatever the reply.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.getNotifications().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                progressBar.setVisibility(View.GONE);
                // A null or error reply only hides the progress bar; the list and the nodata view
                // keep their previous state.
                if (response != null && !response.isError()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // A missing "total" changes nothing: earlier items stay and nodata is not
                        // shown. A total of zero empties the list and shows nodata.
                        if (jsonObject.optInt("total") > 0) {
                            JSONArray notificationsArray = jsonObject.optJSONArray("notifications");
                            // When total is positive but the array is missing or empty, nodata is
                            // shown while the earlier items stay in the list.
                            if (notificationsArray != null && notificationsArray.length() > 0) {
                                if (notifications != null) {
                                    notifications.clear();
                                }

                                for (int i = 0; i < notificationsArray.length(); i++) {
                                    // A nonzero chat_id makes a ChatNotification; a zero or
                                    // missing one, since optInt defaults to 0, makes a plain
                                    // Notification. Example: {"chat_id": 12} becomes a
                                    // ChatNotification, {"chat_id": 0} a Notification.
                                    if (notificationsArray.optJSONObject(i).optInt("chat_id") != 0) {
                                        ChatNotification notification = ChatNotification.parse(notificationsArray.optJSONObject(i));
                                        notifications.add(notification);
                                    } else {
                                        Notification notification = Notification.parse(notificationsArray.optJSONObject(i));
                                        notifications.add(notification);
                                    }
                                }
                                // LiveData calls onChanged on the main thread, so runOnUiThread
                                // runs this block at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nodata.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else if (jsonObject.has("total")) {
                            notifications.clear();
                            adapter.notifyDataSetChanged();
                            nodata.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void clearNotificationStatus() {
        // The try/catch covers only the request and the observer registration; an exception there
        // is logged and the screen carries on.
        try {
            viewModel.clearNotificationStatus().observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null && !response.isError()) {

                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
