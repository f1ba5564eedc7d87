/*
 * Shows one job request on a map, with a bottom sheet whose controls move through tracking,
 * invoice and payment, and rating stages. A launch with a request_id starts a tracking service.
 * Updated JobRequest objects then arrive as EventBus events on the main thread in theMainTrack,
 * which fills the labels, moves the provider and service-location markers, and picks the visible
 * controls from the provider status and the request status. Coupon, payment, cancel and review
 * calls go through JobViewModel, and each LiveData reply's JSON "success" field decides the next
 * UI state. A route polyline is fetched from the Directions web service by two chained AsyncTasks
 * that draw on the shared static map.
 */
package com.obbedex.app.ui.activities;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.App;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.Repository;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.services.TrackOngoingLaterService;
import com.obbedex.app.ui.fragments.CancelJobFragment;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.utils.MapDirectorParser;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.muddzdev.styleabletoast.StyleableToast;
import com.rakshakhegde.stepperindicator.StepperIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnMapReadyCallback so setUpMap can forward the ready map to onMapReady. Implements
 * CancelJobFragment.OnCancelListener so the reason picked in the cancel dialog comes back through
 * onCancelReasonGiven.
 */
public class JobMapActivity extends AppCompatActivity implements
        OnMapReadyCallback, CancelJobFragment.OnCancelListener {

    /**
     * Replaced by theMainTrack on every event and null until the first one arrives.
     * onSubmitClicked checks it for null. The call, chat, provider-picture, coupon and pay
     * handlers read it as it stands.
     */
    public JobRequest jobRequest;
    /**
     * Static, so its value is shared across instances of this screen. It is set true when a type
     * "1" request starts IncomingRequestService, so later events do not start that service again.
     * It goes back to false when the request ends: a null event, a null request id, or an accepted
     * review.
     */
    public static boolean service_ongoing;
    @BindView(R.id.jobMapView)
    MapView jobMapView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.providerName)
    TextView providerName;
    @BindView(R.id.providerService)
    TextView providerService;
    @BindView(R.id.jobTitle)
    TextView jobTitle;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.markFavorite)
    CheckBox markFavorite;
    @BindView(R.id.markAbuse)
    CheckBox markAbuse;
    @BindView(R.id.button_cancel)
    Button buttonCancel;
    @BindView(R.id.button_pay)
    Button buttonPay;
    @BindView(R.id.et_feedback)
    EditText et_feedback;
    @BindView(R.id.button_submit)
    Button buttonSubmit;
    @BindView(R.id.providerPicture)
    RoundCornerImageView providerPicture;
    @BindView(R.id.callLayout)
    LinearLayout callLayout;
    @BindView(R.id.chatLayout)
    LinearLayout chatLayout;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.rating)
    SimpleRatingBar ratingBar;
    @BindView(R.id.rating_give)
    SimpleRatingBar ratingBar_give;
    @BindView(R.id.completed)
    TextView tvCompleted;
    @BindView(R.id.invoiceLayout)
    LinearLayout invoiceLayout;
    @BindView(R.id.base_price)
    TextView base_price;
    @BindView(R.id.tax_price)
    TextView tax_price;
    @BindView(R.id.total_price)
    TextView total_price;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.payment_mode)
    TextView payment_mode;
    @BindView(R.id.feedbackError)
    TextView feedbackError;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.couponCodeEditText)
    EditText couponCodeEditText;

    @BindView(R.id.couponApplyError)
    TextView couponApplyError;

    @BindView(R.id.btnCouponApply)
    Button btnCouponApply;

    @BindView(R.id.couponCode)
    TextView couponCode;

    @BindView(R.id.couponDiscountAmt)
    TextView couponDiscountAmt;

    @BindView(R.id.couponTextDisplay)
    View couponTextDisplay;

    @BindView(R.id.couponDiscountDisplay)
    View couponDiscountDisplay;

    @BindView(R.id.btnPayLayout)
    View btnPayLayout;

    @BindView(R.id.price_to_pay)
    TextView price_to_pay;

    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;

    @BindView(R.id.toPayLayout)
    ViewGroup toPayLayout;

    /**
     * Static, so ParserTask can draw on it. Each screen's setUpMap replaces it with its own map.
     */
    private static GoogleMap map;
    /**
     * Built from bottomLayout in onCreate. theMainTrack expands it when the invoice and pay button
     * are shown.
     */
    private BottomSheetBehavior sheetBehavior;
    /**
     * Seeded from the launch intent, then overwritten with each event's request id. giveReview
     * sends this value, not jobRequest's id.
     */
    private String requestId;
    /**
     * Kept so each update can remove the previous marker before adding a new one. Whether
     * destinationMarker is null also decides if the camera may zoom onto the provider alone.
     */
    private Marker currentMarker, destinationMarker;
    /**
     * Makes the provider picture load through Glide only once per activity instance, not again on
     * every tracking event.
     */
    private boolean avatarLoaded = false;
    /**
     * Last provider position that had nonzero coordinates. It stays set after later updates with
     * zero coordinates, and the route request needs it.
     */
    private LatLng sourceLatLng;
    /**
     * Last service location that had nonzero coordinates. Like sourceLatLng, it keeps its value
     * across updates that lack coordinates.
     */
    private LatLng destLatlng;
    /**
     * Epoch time in whole seconds of the last setProviderMarker call that passed the five-second
     * throttle.
     */
    private long lastMapUpdate;
    /**
     * Points at whichever tracking service was started last: TrackOngoingLaterService from
     * onCreate, or IncomingRequestService from theMainTrack. stopTrackingService stops that one.
     */
    Intent trackJobIntent;
    /**
     * Set true only in the same places trackJobIntent is assigned, and never set back. While it is
     * false, trackJobIntent is still null, so the guard in stopTrackingService keeps a null intent
     * away from stopService.
     */
    private boolean trackingServiceStarted = false;
    private JobViewModel viewModel;

    /**
     * The order matters here. Views are bound before any field is used, tracking starts before the
     * toolbar and map are set up, and the view model exists before any click handler or logout can
     * use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_map);
        ButterKnife.bind(this);
        // The waiting dialog is a static field of JobNewPostActivity. It is dismissed here so it
        // does not stay over this screen after the new request opens it.
        if (JobNewPostActivity.waitingDialog != null &&
                JobNewPostActivity.waitingDialog.isShowing())
            JobNewPostActivity.waitingDialog.dismiss();
        setSupportActionBar(toolbar);
        if (getIntent().getStringExtra("request_id") != null) {
            // Only a launch with request_id marks the tracking service as started. Without one,
            // stopTrackingService does nothing until theMainTrack starts IncomingRequestService.
            trackingServiceStarted = true;
            requestId = getIntent().getStringExtra("request_id");
            Log.d("requestId", "requestID is: " + requestId);
            // Util.showDialog puts up a progress dialog that stays until theMainTrack calls
            // Util.removeDialog on the first event from the service.
            trackJobIntent = new Intent(this, TrackOngoingLaterService.class);
            trackJobIntent.putExtra("request_id", requestId);
            Util.showDialog(this);
            startService(trackJobIntent);
        }
        // Stretches the toolbar's first TextView child, the title, to full width and centres its
        // text. The 80-pixel right padding offsets the up arrow on the left so the title sits near
        // the middle. The same block runs again in theMainTrack after the title is set.
        if (getSupportActionBar() != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setPadding(0, 0, 80, 0);
                    ((TextView) child).setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        // BottomSheetBehavior.from throws IllegalArgumentException unless bottom_layout is a child
        // of a CoordinatorLayout and carries a bottom sheet behavior in the layout.
        sheetBehavior = BottomSheetBehavior.from(bottomLayout);
        // Readies the Maps API before the MapView is used. A failure here is only printed, and map
        // creation goes on regardless.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A MapView must get its host's lifecycle calls forwarded. This one gets onCreate here and
        // onResume, onPause and onDestroy further down.
        jobMapView.onCreate(savedInstanceState);
        setUpMap();
    }

    /**
     * Runs on the main thread, so it may touch views directly. It receives events from the moment
     * onStart registers until onDestroy or logoutFromDevice unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theMainTrack(JobRequest jobRequest) {
        this.jobRequest = jobRequest;
        // Removes the progress dialog shown in onCreate. The call is repeated on every event.
        Util.removeDialog();
        Log.d("incoming", " job map act jobRequest " + this.jobRequest);
        if (this.jobRequest != null) {
            // An event whose request id is null is handled like a null event: tracking stops, the
            // stored request id is reset to Repository.NO_REQUEST, and MainActivity opens in a
            // fresh task.
            if (this.jobRequest.getRequestId() == null) {
                service_ongoing = false;
                stopTrackingService();
                UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
                StyleableToast.makeText(this, getString(R.string.request_not_available),
                        R.style.AppTheme_Toast).show();
                Intent in = new Intent(this, MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                return;
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(this.jobRequest.getTitle() + getResources().getString(R.string.space));
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    if (child instanceof TextView) {
                        child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        child.setPadding(0, 0, 80, 0);
                        ((TextView) child).setGravity(Gravity.CENTER);
                        break;
                    }
                }
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // Requests of type "1" are followed through IncomingRequestService
            if (this.jobRequest.getType().equalsIgnoreCase("1") && service_ongoing == false) {
                service_ongoing = true;
                // stopTrackingService stops whatever trackJobIntent points at, so the running
                // tracking service must be stopped before trackJobIntent is replaced. After the
                // replacement, later stopTrackingService calls target IncomingRequestService
                // instead.
                stopTrackingService();
                trackJobIntent = new Intent(this, IncomingRequestService.class);
                trackJobIntent.setAction("start");
                startService(trackJobIntent);
                trackingServiceStarted = true;
                Log.d("incoming", "start incoming service");
            }
            // Each event replaces requestId, so giveReview sends the id of the latest event.
            requestId = this.jobRequest.getRequestId();
            // Integer.parseInt throws NumberFormatException if the provider status is null or not
            // whole-number text. The same holds for the getStatus parses below.
            int providerStatus = Integer.parseInt(this.jobRequest.getProviderStatus());
            // Labels are filled first, then the markers move (subject to the five-second
            // throttle), and then the stepper follows the provider status. The blocks that follow
            // then override button visibility for the finished states.
            setDataOnViews(this.jobRequest);
            setProviderMarker(this.jobRequest);
            setStatus(providerStatus);
            // For provider status 6 or 8, the request status picks the stage.
            // REQUEST_COMPLETE_PENDING shows the invoice with the pay button and expands the
            // sheet. WAITING_PAYMENT_CONFIRM and REQUEST_RATING both show the rating form and the
            // submit button.
            if ((providerStatus == 6) || (providerStatus == 8)) {
                if (Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_COMPLETE_PENDING) {
                    stopTrackingService();
                    setDataOnInvoiceViews(this.jobRequest);
                    buttonCancel.setVisibility(View.GONE);
                    btnPayLayout.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.VISIBLE);
                    stepper.setVisibility(View.VISIBLE);
                    tvCompleted.setVisibility(View.INVISIBLE);
                    ratingLayout.setVisibility(View.GONE);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    buttonSubmit.setVisibility(View.GONE);
                } else if (Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.WAITING_PAYMENT_CONFIRM) {
                    // The favourite checkbox is filled from the server only while the rating form
                    // is still hidden. Later events then leave alone a choice the user has already
                    // made.
                    if (ratingLayout.getVisibility() != View.VISIBLE) {
                        markFavorite.setChecked(this.jobRequest.isFavoriteProvider());
                    }
                    stopTrackingService();
                    ratingBar.setVisibility(View.INVISIBLE);
                    stepper.setVisibility(View.GONE);
                    tvCompleted.setVisibility(View.VISIBLE);
                    ratingLayout.setVisibility(View.VISIBLE);
                    buttonCancel.setVisibility(View.GONE);
                    btnPayLayout.setVisibility(View.GONE);
                    buttonSubmit.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_RATING) {
                    if (ratingLayout.getVisibility() != View.VISIBLE) {
                        markFavorite.setChecked(this.jobRequest.isFavoriteProvider());
                    }
                    stopTrackingService();
                    ratingBar.setVisibility(View.INVISIBLE);
                    stepper.setVisibility(View.GONE);
                    tvCompleted.setVisibility(View.VISIBLE);
                    ratingLayout.setVisibility(View.VISIBLE);
                    buttonCancel.setVisibility(View.GONE);
                    btnPayLayout.setVisibility(View.GONE);
                    buttonSubmit.setVisibility(View.VISIBLE);
                }
            } else if (providerStatus == 7) {
                if (Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_RATING) {
                    if (ratingLayout.getVisibility() != View.VISIBLE) {
                        markFavorite.setChecked(this.jobRequest.isFavoriteProvider());
                    }
                    stopTrackingService();
                    invoiceLayout.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.INVISIBLE);
                    stepper.setVisibility(View.GONE);
                    tvCompleted.setVisibility(View.VISIBLE);
                    ratingLayout.setVisibility(View.VISIBLE);
                    buttonCancel.setVisibility(View.GONE);
                    btnPayLayout.setVisibility(View.GONE);
                    buttonSubmit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null event ends the screen the same way as a request with no id.
            service_ongoing = false;
            stopTrackingService();
            UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
            StyleableToast.makeText(this, getString(R.string.request_not_available),
                    R.style.AppTheme_Toast).show();
            Intent in = new Intent(this, MainActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }
    }

    /**
     * Stops the service that trackJobIntent currently names. It does nothing before any tracking
     * service has been started.
     */
    private void stopTrackingService() {
        if (trackingServiceStarted) stopService(trackJobIntent);
    }

    /**
     * Any Response.Error event logs the user out. It cancels pending app requests, shows the error
     * text, and signs out of Facebook or Google according to the stored login type (other values
     * skip this step). It then clears the session through the view model and returns to the splash
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseError(final Response.Error error) {
        if (error != null) {
            App.getInstance().cancelAllRequests();
            Toast.makeText(JobMapActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            switch (UserDataSource.getDataInstance().getLoginBy()) {
                case "facebook":
                    logoutfromFacebook();
                    break;
                case "google":
                    signOutGoogle();
                    break;
            }
            viewModel.doLogout();
            logoutFromDevice();
        }
    }

    /**
     * Unregisters from EventBus before leaving, so no further tracking or error events reach this
     * finishing activity.
     */
    private void logoutFromDevice() {
        EventBus.getDefault().unregister(this);
        UserDataSource.getDataInstance().putFirstTimeLogin(false);
        Intent intent = new Intent(JobMapActivity.this, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing SplashActivity in the
        // task. FLAG_ACTIVITY_NEW_TASK starts it in its own task if needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Revokes Google access through the static client held by MainActivity. The result is only
     * logged and never waited for.
     */
    public void signOutGoogle() {
        // Google sign out
        Auth.GoogleSignInApi.revokeAccess(MainActivity.googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.d("GOOGLESTATUS", status.toString());
                    }
                });
    }

    /**
     * With no current Facebook token, there is nothing to revoke and the method returns. Otherwise
     * a DELETE on /me/permissions removes the app's granted permissions, and the local Facebook
     * session is logged out only once that request completes.
     */
    public void logoutfromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {

                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();

    }


    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.button_cancel)
    public void onCancelButtonClicked() {
        cancelJob();
    }

    @OnClick(R.id.button_pay)
    public void onPayNowClicked() {
        payNow();
    }

    /**
     * Submitting needs a nonzero star rating, a received job event and non-empty feedback text.
     * Missing feedback shows an inline error and the error background. A valid entry clears them
     * and sends the review, together with the favourite and abuse checkboxes.
     */
    @OnClick(R.id.button_submit)
    public void onSubmitClicked() {
        if (ratingBar_give.getRating() == 0 || jobRequest == null) {
            StyleableToast.makeText(JobMapActivity.this,
                    getString(R.string.please_give_rating), R.style.AppTheme_Toast).show();
        } else if (et_feedback.getText().toString().length() > 0) {
            et_feedback.setBackground(ContextCompat.getDrawable(JobMapActivity.this, R.drawable.edittext));
            feedbackError.setVisibility(View.GONE);
            giveReview(et_feedback.getText().toString(), ratingBar_give.getRating(), markFavorite.isChecked(), markAbuse.isChecked());
        } else {
            feedbackError.setVisibility(View.VISIBLE);
            feedbackError.setText(R.string.feedback_required);
            et_feedback.setBackground(ContextCompat.getDrawable(JobMapActivity.this, R.drawable.edittext_error));
        }
    }

    /**
     * The button's own text serves as state: "Remove" means a coupon is applied. Removing resets
     * the display, re-enables and empties the code field, and restores the total from jobRequest.
     * Because the field is emptied, a later payNow sends an empty coupon code.
     */
    @OnClick(R.id.btnCouponApply)
    public void applyCoupon() {
        //check if user already has applied coupon
        if (btnCouponApply.getText().toString().equals("Remove")) {
            btnCouponApply.setText("Apply");
            btnCouponApply.setBackgroundResource(R.drawable.button_green);
            couponDiscountDisplay.setVisibility(View.GONE);
            couponTextDisplay.setVisibility(View.GONE);
            couponCodeEditText.setEnabled(true);
            couponCodeEditText.setText("");
            toPayLayout.setVisibility(View.GONE);
            total_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
        } else {
            //call api to check coupon and apply.
            hideSoftKeyboard();
            String couponCode = couponCodeEditText.getText().toString().trim();
            // An empty code, after trimming, is rejected on the device without a server call.
            if (couponCode.length() == 0) {
                couponApplyError.setVisibility(View.VISIBLE);
                couponApplyError.setText("Enter a valid coupon code");
            } else {
                // Each tap observes a new LiveData bound to this activity's lifecycle. Observation
                // ends when the activity is destroyed.
                LiveData<Response> responseLiveData = viewModel.applyCoupon(jobRequest, couponCode);
                responseLiveData.observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                // On success the reply's "data" object supplies the currency, the
                                // code, the discount and the remaining amount. For example,
                                // currency "$" with a coupon_amount of "5" shows "$5". The code
                                // field is locked so payNow sends the applied code. A missing
                                // "data" object or unparseable JSON lands in the catch and shows a
                                // generic toast.
                                if (jsonObject.optString("success").equals("true")) {
                                    couponApplyError.setVisibility(View.GONE);
                                    btnCouponApply.setText("Remove");
                                    btnCouponApply.setBackgroundResource(R.drawable.button_google_red);
                                    couponDiscountDisplay.setVisibility(View.VISIBLE);
                                    couponTextDisplay.setVisibility(View.VISIBLE);
                                    toPayLayout.setVisibility(View.VISIBLE);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String currency = data.optString("currency");
                                    JobMapActivity.this.couponCode.setText(data.optString("coupon_code"));
                                    couponDiscountAmt.setText(String.format("%s%s", currency, data.optString("coupon_amount")));
                                    price_to_pay.setText(String.format("%s%s", currency, data.optString("remaining_amount")));
                                    couponCodeEditText.setEnabled(false);
                                } else {
                                    couponApplyError.setVisibility(View.VISIBLE);
                                    couponApplyError.setText(jsonObject.optString("error"));
                                }
                            } catch (Exception e) {
                                Toast.makeText(JobMapActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The window token comes from the focused view, so when nothing has focus there is no keyboard
     * to hide and nothing is done.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Cancelling takes two steps. A yes/no confirmation comes first; "YES" then opens
     * CancelJobFragment with four fixed reasons. The chosen reason comes back through
     * onCancelReasonGiven into cancelJobRequest.
     */
    private void cancelJob() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        List<String> reasons = new ArrayList<>();
                        reasons.add("1. Expected a shorter wait time");
                        reasons.add("2. I had to cancel the plan");
                        reasons.add("3. Provider seems dangerous");
                        reasons.add("4. Accepted by mistake");
                        CancelJobFragment dialogFragment = CancelJobFragment.newInstance(reasons);
                        dialogFragment.setOnCancelListener(JobMapActivity.this);
                        dialogFragment.show(getSupportFragmentManager(), "SUB");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Before any job event has arrived, the cancel request is not sent and only a log line is
     * written. Replies that are null or flagged as errors are ignored without feedback to the
     * user.
     */
    private void cancelJobRequest(String reason) {
        if (jobRequest != null) {
            LiveData<Response> responseLiveData = viewModel.cancelJobRequest(jobRequest.getRequestId(), reason);
            responseLiveData.observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null && !response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            // After a successful cancel, tracking stops and the map view is
                            // destroyed before the screen is left through onBackPressed.
                            if (jsonObject.optString("success").equals("true")) {
                                stopTrackingService();
                                StyleableToast.makeText(JobMapActivity.this,
                                        getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                                jobMapView.onDestroy();
                                onBackPressed();
                            } else {
                                StyleableToast.makeText(JobMapActivity.this,
                                        jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Log.d("JobRequest", "job request " + jobRequest);
        }
    }

    /**
     * Sends the current trimmed coupon field text with the payment. That is the applied code, or
     * an empty string if none was applied or it was removed.
     */
    private void payNow() {
        LiveData<Response> responseLiveData = viewModel.payNow(jobRequest, couponCodeEditText.getText().toString().trim());
        responseLiveData.observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response == null || response.isError())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    // A successful payment switches the sheet to the rating form, the same stage
                    // theMainTrack shows for REQUEST_RATING. The stepper is left as it was.
                    if (jsonObject.optString("success").equals("true")) {
                        StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("message"),
                                R.style.AppTheme_Toast).show();
                        stopTrackingService();
                        invoiceLayout.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.INVISIBLE);
                        tvCompleted.setVisibility(View.VISIBLE);
                        ratingLayout.setVisibility(View.VISIBLE);
                        buttonCancel.setVisibility(View.GONE);
                        btnPayLayout.setVisibility(View.GONE);
                        buttonSubmit.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(JobMapActivity.this,
                                jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The star rating is sent as a string, for example 4 becomes "4".
     */
    private void giveReview(String review, int rating, boolean isFavorite, boolean isAbuse) {
        LiveData<Response> responseLiveData = viewModel.giveRating(requestId, review, String.valueOf(rating), isFavorite, isAbuse);
        responseLiveData.observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response == null || response.isError())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    // Either "success" equal to "true" or error_code 177 counts as a finished
                    // review. Both clear the stored request id, reset service_ongoing, and open
                    // JobResultActivity with the job and the feedback text before finishing. Code
                    // 177 also shows its error text.
                    if (jsonObject.optString("success").equals("true")
                            || jsonObject.optInt("error_code") == 177) {
                        stopTrackingService();
                        UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
                        StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("message"),
                                R.style.AppTheme_Toast).show();
                        service_ongoing = false;
                        Intent intent = new Intent(JobMapActivity.this, JobResultActivity.class);
                        intent.putExtra("job", jobRequest);
                        intent.putExtra("feedback", et_feedback.getText().toString());
                        startActivity(intent);
                        if (jsonObject.optInt("error_code") == 177)
                            StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("error"),
                                    R.style.AppTheme_Toast).show();
                        finish();
                    } else if (jsonObject.optString("success").equals("false")
                            && jsonObject.optInt("error_code") == 101) {
                        StyleableToast.makeText(JobMapActivity.this,
                                jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                    } else {
                        StyleableToast.makeText(JobMapActivity.this,
                                getString(R.string.waiting_for_provider_confirmation), R.style.AppTheme_Toast).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is checked first.
     * onStop does not unregister, so events keep arriving while the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the provider status to a stepper step: 2 to 1, 3 to 2, 4 to 3, 5 to 4, and 6 or 8 to 5.
     * Statuses 4 and 5 also show a disabled cancel button labelled as waiting and hide submit. Any
     * other value, 7 included, leaves the stepper where it was.
     */
    private void setStatus(int status) {
        switch (status) {
            case 2:
                stepper.setCurrentStep(1);
                break;
            case 3:
                stepper.setCurrentStep(2);
                break;
            case 4:
                buttonCancel.setVisibility(View.VISIBLE);
                buttonSubmit.setVisibility(View.GONE);
                buttonCancel.setText(getString(R.string.waiting));
                buttonCancel.setEnabled(false);
                stepper.setCurrentStep(3);
                break;
            case 5:
                buttonCancel.setVisibility(View.VISIBLE);
                buttonSubmit.setVisibility(View.GONE);
                buttonCancel.setText(getString(R.string.waiting));
                buttonCancel.setEnabled(false);
                stepper.setCurrentStep(4);
                break;
            case 6:
            case 8:
                stepper.setCurrentStep(5);
                break;
        }
    }

    /**
     * Called on every event. Only the first call loads the picture; the text labels and the rating
     * are refreshed each time.
     */
    private void setDataOnViews(JobRequest jobRequest) {
        if (!avatarLoaded) {
            avatarLoaded = true;
            Glide.with(this)
                    .load(jobRequest.getProviderPicture())
                    .apply(new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user))
                    .into(providerPicture);
        }

        int provider_rating;
        // A null or empty provider rating shows one star. Any other value must be whole-number
        // text, so "4" gives 4, while "4.5" makes Integer.valueOf throw NumberFormatException.
        if (jobRequest.getProviderRating() == null || jobRequest.getProviderRating().length() == 0) {
            provider_rating = 1;
        } else {
            provider_rating = Integer.valueOf(jobRequest.getProviderRating());
        }
        ratingBar.setRating(provider_rating);
        jobTitle.setText(jobRequest.getTitle());
        providerName.setText(jobRequest.getProviderName());
        providerService.setText(jobRequest.getSubCategoryName());
        // Currency and amount are joined with no separator, so "$" and "25" display as "$25".
        price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getPrice()));
    }

    /**
     * Fills the invoice labels. For example, a total time of "2" shows "2hrs", and a payment type
     * of "cash" shows "Pay via - CASH". getPaymentType must not be null, or toUpperCase throws.
     */
    private void setDataOnInvoiceViews(JobRequest jobRequest) {
        base_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getPrice()));
        tax_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTaxPrice()));
        total_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
        time.setText(String.format("%shrs", jobRequest.getTotalTime()));
        payment_mode.setText(String.format("Pay via - %s", jobRequest.getPaymentType().toUpperCase()));
    }

    /**
     * Forwards resume to the MapView, as the map API requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jobMapView.onResume();
    }

    /**
     * Forwards pause to the MapView, as the map API requires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jobMapView.onPause();
    }

    /**
     * Unregisters from EventBus, stops any tracking service this screen started, and destroys the
     * map view, all before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopTrackingService();
        jobMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Requests the map asynchronously. The callback runs on the main thread once the map is ready,
     * and may come after the first job event.
     */
    private void setUpMap() {
        jobMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                JobMapActivity.this.onMapReady(googleMap);
                // A call made before this map was ready drew nothing on it, so this one is not held back.
                lastMapUpdate = 0;
                // Markers for an event that arrived before the map was ready are drawn now from
                // the stored jobRequest.
                if (jobRequest != null)
                    setProviderMarker(jobRequest);
            }
        });
    }

    /**
     * Zero coordinates count as missing, for both the provider and the service location. The
     * provider marker is replaced on each accepted call. The camera zooms to level 10 on the
     * provider only while no destination marker exists; once one does, the destination block below
     * frames the view.
     */
    private void setProviderMarker(JobRequest jobRequest) {
        long now = System.currentTimeMillis() / 1000;
        // Time is kept in whole seconds, and lastMapUpdate starts at 0, so the first call always
        // passes. After that, a call within 5 seconds of the last accepted one is dropped. For
        // example, an update accepted at 1000 causes a call at 1005 to return here and one at 1006
        // to proceed. The timestamp is taken before the map check below, so a call made while the
        // map is still null uses up the window until setUpMap's map-ready call clears it.
        if (now - lastMapUpdate <= 5) return;
        lastMapUpdate = now;
        if (map != null && jobRequest.getProviderlatitude() != 0 && jobRequest.getProviderlongitude() != 0) {
            if (currentMarker != null)
                currentMarker.remove();
            sourceLatLng = new LatLng(jobRequest.getProviderlatitude(), jobRequest.getProviderlongitude());
            currentMarker = map.addMarker(new MarkerOptions()
                    .position(sourceLatLng)
                    .title(jobRequest.getProviderName())
                    .icon(Util.vectorToBitmap(this,
                            R.drawable.ic_location_on_black_50dp,
                            ContextCompat.getColor(this, android.R.color.black))));
            if (destinationMarker == null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(sourceLatLng, 10f);
                map.moveCamera(cameraUpdate);
            }
        }
        // The destination marker is replaced in the same way as the provider marker.
        if (map != null && jobRequest.getLatitde() != 0 && jobRequest.getLongitude() != 0) {
            if (destinationMarker != null)
                destinationMarker.remove();
            destLatlng = new LatLng(jobRequest.getLatitde(), jobRequest.getLongitude());
            destinationMarker = map.addMarker(new MarkerOptions()
                    .position(destLatlng)
                    .title("Service Location")
                    .icon(Util.vectorToBitmap(this,
                            R.drawable.ic_location_on_green_50dp,
                            ContextCompat.getColor(this, R.color.bt_error_red))));
            CameraUpdate cameraUpdate;
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            // sourceLatLng can be left over from an earlier call, so the view fits both points
            // whenever any provider position has been seen. With 200 pixels of padding, both
            // markers sit inside the frame. Otherwise the camera zooms to level 10 on the service
            // location.
            if (destLatlng != null && sourceLatLng != null) {
                b.include(sourceLatLng);
                b.include(destLatlng);
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(b.build(), 200);
                map.moveCamera(cameraUpdate);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(destLatlng, 10f);
                map.moveCamera(cameraUpdate);
            }
        }
        // A route is requested only when this event holds nonzero coordinates for both points. The
        // service location is the origin and the provider the destination. Each accepted call
        // starts a new fetch whose polyline is added to the map, and earlier polylines are not
        // removed.
        if (jobRequest.getProviderlatitude() != 0 && jobRequest.getProviderlongitude() != 0
                && jobRequest.getLatitde() != 0 && jobRequest.getLongitude() != 0
                && destLatlng != null && sourceLatLng != null) {
            new FetchUrl().execute(getUrl(destLatlng, sourceLatLng));
        }
    }

    /**
     * Builds a Directions request URL from the two points' default double text. For example,
     * origin (12.9, 77.6) and destination (13.0, 77.5) give
     * ".../directions/json?origin=12.9,77.6&destination=13.0,77.5&sensor=false". Only
     * downloadUrl's App.rewriteUrl step changes it afterwards.
     */
    private static String getUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        // Output format
        String output = "json";
        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
    }

    /**
     * A method to download json data from url
     */
    private static String downloadUrl(String strUrl) throws IOException {
        // Every exception from building the URL, connecting or reading is caught and logged, so a
        // failed download returns an empty string. Only closing the stream in the finally block
        // can throw IOException out of this method.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(App.rewriteUrl(strUrl));
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            // Lines are appended with no separators between them. That is harmless for JSON, where
            // line breaks carry no meaning.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            Log.d("downloadUrl", data);
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    // Fetches data from url passed
    private static class FetchUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
                Log.d("Background Task data", data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new ParserTask().execute(result);
        }
    }

    /**
     * Parses the Directions JSON into routes, each a list of points held as maps with "lat" and
     * "lng" strings. An empty or invalid body throws inside doInBackground, is logged, and yields
     * null, which onPostExecute treats as having nothing to draw.
     */
    private static class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0]);
                MapDirectorParser parser = new MapDirectorParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parse(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());

            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Builds fresh PolylineOptions for each route, so after the loop only the last route's
         * options remain, and only that one is drawn. For example, with two routes only the second
         * is drawn, 4 pixels wide in black. It draws on the static map, which belongs to whichever
         * screen instance set it last.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            for (int i = 0; result != null && i < result.size(); i++) {
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                lineOptions.width(4);
                lineOptions.color(Color.BLACK);
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");
            }
            if (lineOptions != null) {
                map.addPolyline(lineOptions);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

    /**
     * Wraps the base context for font handling: ViewPump on Android Q and later, Calligraphy
     * before that.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    /**
     * Stores the map in the static field that ParserTask draws on. It hides the my-location button
     * and enables the map toolbar. setMyLocationEnabled throws SecurityException without the fine
     * location permission, so the blue location dot is turned on only if that permission was
     * already granted. No permission request is made here.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        JobMapActivity.map = map;
        if (JobMapActivity.map != null) {
            JobMapActivity.map.getUiSettings().setMyLocationButtonEnabled(false);
            JobMapActivity.map.getUiSettings().setMapToolbarEnabled(true);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            JobMapActivity.map.setMyLocationEnabled(true);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A missing number, or a failure to start the dialer, shows the not-available message.
     */
    @OnClick(R.id.callLayout)
    public void onCallClicked() {
        if (jobRequest.getProviderPhone() == null || jobRequest.getProviderPhone().equals("")) {
            StyleableToast.makeText(this,
                    getString(R.string.not_available), R.style.AppTheme_Toast).show();
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + jobRequest.getProviderPhone()));
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
                StyleableToast.makeText(this,
                        getString(R.string.not_available), R.style.AppTheme_Toast).show();
            }
        }
    }

    /**
     * Passes the provider's name, picture, id and the request id to ChatActivity, packed into a
     * JobRequest.Rating extra. Any failure is only printed, and no chat opens.
     */
    @OnClick(R.id.chatLayout)
    public void onChatLayoutClicked() {
        try {
            JobRequest.Rating rating = new JobRequest.Rating();
            rating.setUserName(jobRequest.getProviderName());
            rating.setUserPicture(jobRequest.getProviderPicture());
            rating.setProviderId(jobRequest.getProviderId());
            rating.setRequestId(jobRequest.getRequestId());
            Intent intent = new Intent(JobMapActivity.this, ChatActivity.class);
            intent.putExtra("rating", rating);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the job's temp id and then shows the provider details dialog for the current job,
     * with a null first argument.
     */
    @OnClick(R.id.providerPicture)
    public void onProviderClicked() {
        jobRequest.setTempId("");
        ProviderInfoFragment dialogFragment = ProviderInfoFragment.newInstance(null, jobRequest);
        dialogFragment.show(getSupportFragmentManager(), "SUB");
    }

    /**
     * Called by CancelJobFragment with the reason the user picked. It sends the cancellation for
     * the current job.
     */
    @Override
    public void onCancelReasonGiven(String reason) {
        cancelJobRequest(reason);
    }
}
