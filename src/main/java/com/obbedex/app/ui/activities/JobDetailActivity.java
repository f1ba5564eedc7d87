/*
 * Shows one job request and lets its owner edit it, chat, cancel it, or send and confirm bids on
 * it. onCreate reads the serialized job and a screen mode from the intent, binds the views and
 * fills them through setStatus, then asks MainViewModel for job info whose address is geocoded
 * onto a map. Each onResume reloads the job detail and the bid list through JobViewModel; every
 * detail reply replaces the shared job field and repaints the views. The map only appears after
 * the GoogleApiClient connects. moveLocation needs both the map and a geocoded position, so it is
 * called from the geocoding path and from onMapReady, and whichever finishes second draws the
 * marker. Cancelling runs from a yes/no dialog to CancelJobFragment and back through
 * onCancelReasonGiven. Confirming a bid opens JobsActivity as the root of a fresh task.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.adapters.UserRatingAdapter;
import com.obbedex.app.ui.fragments.CancelJobFragment;
import com.obbedex.app.ui.fragments.NavigationFragment;
import com.obbedex.app.utils.JSONParser;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;
import com.obbedex.app.viewmodels.MainViewModel;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Listens for cancel reasons from CancelJobFragment, map readiness, GoogleApiClient connection
 * events and the navigation drawer. Of these, only the cancel reason, onConnected and onMapReady
 * callbacks have bodies that do work.
 */
public class JobDetailActivity extends AppCompatActivity implements CancelJobFragment.OnCancelListener, OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, NavigationFragment.NavigationDrawerCallback {

    private static final float MIN_DISTANCE = 1000;
    private static final long MIN_TIME = 400;
    /**
     * Request code that ties the edit screen started in onEditJob to the result checked in
     * onActivityResult.
     */
    private static final int EDIT_JOB = 1001;

    @BindView(R.id.tv_job_Description)
    TextView tv_job_Description;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.providerPicture)
    RoundCornerImageView providerPicture;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.commissionFee)
    TextView lbCommissionFee;
    @BindView(R.id.viewActions)
    View viewActions;
    @BindView(R.id.imgConfirmed)
    ImageView imgConfirmed;
    @BindView(R.id.bn_cancel)
    Button cancel;
    @BindView(R.id.btnChat)
    ImageButton btnChat;
    @BindView(R.id.btnEdit)
    ImageButton btnEdit;
    @BindView(R.id.input_task_price)
    TextView input_task_price;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.input_task_title)
    TextView input_task_title;

    @BindView(R.id.assignedlist)
    LinearLayout assignedlist;

    private String priceType;

    JobRequest.Invoice invoice = new JobRequest.Invoice();

    private CallbackManager callbackManager;

    @BindView(R.id.job_address)
    TextView job_address;

    Marker currentMarker;
    GoogleMap googleMap;
    /**
     * Stays null until a geocoder lookup finds the address, and moveLocation does nothing while it
     * is null. A later failed lookup leaves the last found position in place.
     */
    LatLng jobLatLng = null;

    /**
     * Screen mode from the "type" extra, or -1 when the extra is absent. -1 matches no case of the
     * switch in onCreate, so no mode-specific buttons or price are set then.
     */
    private int type;
    /**
     * Today as lower-case "MMM dd" text. setStatus compares it with the job's date to choose
     * between the new label and a short date.
     */
    private String dateNow;

    /**
     * Starts as the serialized intent extra and is replaced by each parsed detail reply.
     * onCreate's switch and subScribe read it without a null check, so the extra must be present.
     */
    private JobRequest job;

    /**
     * Filled field by field from the job-info reply in subScribe. In this class only its address
     * is read back, to geocode the map position.
     */
    JobRequest request = new JobRequest();

    RequestOptions requestOptions;
    Marker serviceMarker;
    JobViewModel viewModel;
    MainViewModel mainModel;
    SupportMapFragment mapFragment;

    private GoogleApiClient googleApiClient;

    private List<JobRequest.Rating> ratings;
    UserRatingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the CallbackManager is created from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_job_detail);
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout and are null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        requestOptions = new RequestOptions();
        requestOptions.disallowHardwareConfig();
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // The connection triggers onConnected, which is the only place the map is requested.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Starts hidden; setStatus shows it for confirmed statuses.
        imgConfirmed.setVisibility(View.INVISIBLE);
        // The job arrives under the "request_meta_id" extra as a serialized JobRequest and is null
        // when missing.
        job = (JobRequest) getIntent().getSerializableExtra("request_meta_id");
        type = getIntent().getIntExtra("type", -1);

        String font_path = "font/Nunito-Regular.ttf";
        Typeface.createFromAsset(getAssets(), font_path);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.jobdetails) + getResources().getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            // center the toolbar title
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // Only the first TextView child, the title, is widened and centred. The loop stops
                // there, and the 80 px right padding shifts the centred text to the left.
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setPadding(0, 0, 80, 0);
                    ((TextView) view).setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Formatted in the default locale with the same pattern setStatus uses for the job date.
        // The two strings therefore match on the same month and day of any year.
        dateNow = new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime()).toLowerCase();

        // Each case calls setStatus first and then overwrites the price field. The first display
        // therefore shows the raw price without a currency. A later setStatus call from a detail
        // reply rewrites it with the currency, but only when the job has no bid status.
        switch (type) {
            case JobsActivity.POSTED:
                btnChat.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                setStatus();
                input_task_price.setText(String.format("%s", job.getPrice()));
                break;
            case JobsActivity.CONFIRMED:
                btnEdit.setVisibility(View.GONE);
                setStatus();
                input_task_price.setText(String.format("%s", job.getPricePerHour()));
                break;
            case JobsActivity.ONGOING:
                btnEdit.setVisibility(View.GONE);
                setStatus();
                input_task_price.setText(String.format("%s", job.getPricePerHour()));
                break;
        }

        // Both view models are scoped to this activity, so their state outlives configuration
        // changes of this screen.
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        mainModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Fixed size lets RecyclerView skip remeasuring itself when the adapter is swapped on each
        // bid reply.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));

        // subScribe reads job.getRequestId() directly, so this call needs a non-null job.
        subScribe();
    }

    @OnClick(R.id.btnEdit)
    public void onEditJob() {
        // The edited job goes out as the "job" extra. The edit screen's answer returns to
        // onActivityResult under EDIT_JOB.
        Intent newActivity = new Intent(this, JobEditPostActivity.class);
        newActivity.putExtra("job", job);
        startActivityForResult(newActivity, EDIT_JOB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancellation reported by the edit screen closes this screen, which takes priority over
        // needsUpdate. Otherwise a reported change reloads the detail. With RESULT_OK, data is
        // read without a null check, so the result must carry an intent.
        if (requestCode == EDIT_JOB && resultCode == RESULT_OK) {
            boolean needsUpdate = data.getBooleanExtra("needsUpdate", false);
            boolean isCancelled = data.getBooleanExtra("cancelled", false);
            if(isCancelled) {
                finish();
            } else if(needsUpdate) {
                getJobRequestDetail();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getJobRequestDetail() {
        if (job != null) {
            // Each call registers another observer on the LiveData returned for this request id,
            // bound to this activity's lifecycle. A successful reply replaces job, repaints the
            // views and geocodes the new address.
            viewModel.getJobRequestDetail(job.getRequestId()).observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null && !response.isError()) {
                        job = JSONParser.parseSingleJobDetail(response.getResponseString());
                        setStatus();
                        setJobLocation(job.getAddress());
                    } else if (response != null) {
                        StyleableToast.makeText(JobDetailActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                }
            });
        }
    }

    @OnClick(R.id.btnChat)
    public void onChat() {
        // Packs the job's provider into a Rating and passes it to ChatActivity as the "rating"
        // extra, keyed by this request id.
        JobRequest.Rating rating = new JobRequest.Rating();
        rating.setRequestId(job.getRequestId());
        rating.setProviderId(job.getProviderId());
        rating.setUserPicture(job.getProviderPicture());
        rating.setUserName(job.getProviderName());
        Intent intent = new Intent(JobDetailActivity.this, ChatActivity.class);
        intent.putExtra("rating", rating);
        startActivity(intent);
    }

    @OnClick(R.id.bn_cancel)
    public void onCancelClicked() {
        // Cancelling takes two steps: this yes/no dialog, then CancelJobFragment listing the
        // reasons. The chosen reason returns through onCancelReasonGiven and is sent by
        // cancelJobRequest.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // A fixed English list with the numbering written into each string.
                        List<String> reasons = new ArrayList<>();
                        reasons.add("1. Expected a shorter wait time");
                        reasons.add("2. I had to cancel the plan");
                        reasons.add("3. Provider seems dangerous");
                        reasons.add("4. Accepted by mistake");

                        CancelJobFragment cancelJobFragment = CancelJobFragment.newInstance(reasons);
                        cancelJobFragment.setOnCancelListener(JobDetailActivity.this);
                        cancelJobFragment.show(getSupportFragmentManager(), "SUB");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    private void cancelJobRequest(String reason) {
        // Success needs a non-null, non-error Response whose body has "success" equal to the
        // string "true". The screen then closes through onBackPressed. Any other body shows its
        // "error" text. Null and error responses are dropped without a message, and a body that is
        // not JSON is only logged.
        viewModel.cancelJobRequest(job.getRequestId(), reason).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if(response == null || response.isError()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    if(jsonObject.optString("success").equals("true")) {
                        StyleableToast.makeText(JobDetailActivity.this, getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                        onBackPressed();
                    } else {
                        StyleableToast.makeText(JobDetailActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return, for example from chat, bidding or editing. The
        // detail and the bids are therefore reloaded each time the screen comes back.
        super.onResume();
        if (job != null) {
            getJobRequestDetail();
            getJobDetailBids();
        }
    }

    private void getJobDetailBids() {
        if (job != null) {
            // A successful reply is parsed with the job's price per hour. The assigned section is
            // shown only when at least one bid comes back, so a null or empty result hides it.
            viewModel.getJobBidsDetail(job.getRequestId()).observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null && !response.isError()) {
                        ratings = JSONParser.parseProviderBidList(job.getPricePerHour(), JobDetailActivity.this, response.getResponseString());
                        if(ratings != null && ratings.size() > 0) {
                            assignedlist.setVisibility(View.VISIBLE);
                        } else {
                            assignedlist.setVisibility(View.GONE);
                        }
                        // A new adapter for each reply, with its ratings and the price symbol.
                        adapter = new UserRatingAdapter(JobDetailActivity.this, ratings, job.getPriceTypeSymbol());
                        // Wires each row's bid buttons to bidActionListener below.
                        adapter.setWithBidActions(true, bidActionListener);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Routes the two bid buttons of a row. Sending an amount opens the bidding dialog, while
     * confirming asks for consent first.
     */
    private UserRatingAdapter.OnBidActionListener bidActionListener = new UserRatingAdapter.OnBidActionListener() {
        @Override
        public void onSendBidAmount(int position, JobRequest.Rating rating) {
            sendBidAmount(rating);
        }

        @Override
        public void onConfirmBid(int position, JobRequest.Rating rating) {
            confirmBid(rating);
        }
    };

    private void sendBidAmount(JobRequest.Rating rating) {
        // Opens ChatActivity's bidding dialog with this rating's request id, meta id and comment.
        ChatActivity.BiddingFragment biddingFragment = ChatActivity.BiddingFragment.newInstance(rating.getRequestId(), rating.getRequestMetaId(), rating.getComment());
        biddingFragment.show(getSupportFragmentManager(), "SUB");
    }

    private void confirmBid(final JobRequest.Rating rating) {
        // The message embeds the bid amount and the job currency. Only YES goes on to
        // confirmAndAssignBid; rating is final so the listener can reach it.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setTitle(R.string.confirm_bid).setMessage(getString(R.string.confirm_and_assign_bid, rating.getBidAmount(), job.getCurrency()))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        confirmAndAssignBid(rating);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    private void confirmAndAssignBid(JobRequest.Rating rating) {
        // Shows a progress dialog that must be removed by the reply handler below.
        Util.showDialog(this);
        viewModel.confirmBidRequest(rating.getRequestId()
                , rating.getRequestMetaId()
                , rating.getProviderId()
                , rating.getBidAmount())
                .observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        // Removed before any check, so a null or failed reply also clears the
                        // progress dialog.
                        Util.removeDialog();
                        if(response != null && !response.isError()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                // On success, NEW_TASK with CLEAR_TASK drops the whole current
                                // task, this screen included, and makes JobsActivity its new root.
                                if(jsonObject.optString("success").equals("true")) {
                                    StyleableToast.makeText(JobDetailActivity.this, getString(R.string.bid_confirm_success), R.style.AppTheme_Toast).show();
                                    Intent intent = new Intent(JobDetailActivity.this, JobsActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    StyleableToast.makeText(JobDetailActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (response != null) {
                            StyleableToast.makeText(JobDetailActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                        }
                    }
                });
    }

    /**
     * Writes the job's text, picture, price, commission split, confirmed badge and date label into
     * the views. It is called from onCreate and after every detail reply, so it must tolerate
     * being run repeatedly on the same views.
     */
    public void setStatus() {
        this.description.setText(job.getSubCategoryName());
        input_task_title.setText(job.getTitle());
        tv_job_Description.setText(job.getDescription());

        // Tries the preview image first, then the job picture, then the ic_jobs drawable. Each is
        // the error fallback of the one before.
        Glide.with(this)
                .load(job.getPreviewImage())
                .error(Glide.with(this)
                        .load(job.getPicture())
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_jobs)))
                .into(providerPicture);

        this.status.setBackground(null);

        // The price is written only when the job has no bid status; otherwise the field keeps its
        // previous text. An empty status counts as 0, and a non-numeric one throws
        // NumberFormatException.
        if (job.getBidStatus() == null || job.getBidStatus().length() == 0) {
            String statusStr = job.getStatus();
            int status = TextUtils.isEmpty(statusStr) ? 0 : Integer.parseInt(statusStr);
            if (status >= Util.Status.REQUEST_ONGOING) { // from status 4 on, hide the actions and show the price per hour
                viewActions.setVisibility(View.GONE);
                input_task_price.setText(job.getCurrency() + job.getPricePerHour());
            } else {
                input_task_price.setText(job.getCurrency() + job.getPrice());
            }
        }

        // The commission is a fraction of one, split into two whole percentages by truncation. For
        // example, 0.25 gives 25 and 75, and 0.125 gives 12.5, truncated to 12, and 87.5,
        // truncated to 87.
        double finalPercentage = job.getCommissionFee() * 100;
        String commissionPercentage = "" + ((int)finalPercentage);
        finalPercentage = 100.0 - finalPercentage;
        String userPercentage = "" + ((int)finalPercentage);
        lbCommissionFee.setText(getString(R.string.commission_fee_percent_info, commissionPercentage, userPercentage));

        // Statuses 4 to 7 show the confirmed badge. Nothing here hides it again once shown. An
        // empty status counts as 0 here too.
        int status = TextUtils.isEmpty(job.getStatus()) ? 0 : Integer.parseInt(job.getStatus());
        if (status == Util.Status.REQUEST_ONGOING || status == Util.Status.REQUEST_COMPLETE_PENDING || status == Util.Status.REQUEST_RATING || status == Util.Status.WAITING_PAYMENT_CONFIRM) {
            imgConfirmed.setVisibility(View.VISIBLE);

        }

        try {
            // The job date must match "dd MMM yyyy hh:mm a" in the default locale. When parsing
            // fails, the label keeps its previous text and colour.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            Date date = simpleDateFormat.parse(job.getDateTime());
            SimpleDateFormat spf = new SimpleDateFormat("MMM dd");
            String lastDateStr = spf.format(date);

            // A job dated today, by month and day, shows the new label in the gradient colour. Any
            // other day shows the short date in grey.
            if (dateNow.compareTo(lastDateStr.toLowerCase()) == 0) {
                this.status.setText(getResources().getString(R.string.str_new));
                this.status.setTextColor(getResources().getColor(R.color.gradientEnd));
            } else {
                this.status.setText(lastDateStr);
                this.status.setTextColor(getResources().getColor(R.color.grey));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads job info through MainViewModel and copies the reply's "data" object into request. It
     * then geocodes request's s_address so the map can be positioned.
     */
    public void subScribe() {
        String requestId = job.getRequestId();
        mainModel.getJobInfo(requestId).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response data) {
                if(data == null || data.isError()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data.getResponseString());
                    if (jsonObject.optString("success").equals("true")) {

                        JSONObject detail = jsonObject.optJSONObject("data");

                        Log.d("NICEBRO", detail.toString());

                        // parseInt here and Double.valueOf below throw on empty or non-numeric
                        // text. The broad catch then skips every remaining field and the map
                        // update.
                        if (Integer.parseInt(detail.optString("status")) < Util.Status.REQUEST_PROVIDER_ASSIGNED) { // below status 3 the user price is shown
                            request.setPricePerHour(detail.optString("currency") + detail.optString("user_price"));
                        } else {  // otherwise the price per hour
                            request.setPricePerHour(detail.optString("currency") + detail.optString("price_per_hour"));
                        }

                        request.setCurrency(detail.optString("currency"));
                        request.setPriceType(detail.optString("price_type"));
                        request.setPriceTypeSymbol(detail.optString("price_per_symbol"));
                        request.setTitle(detail.optString("name"));
                        request.setCategoryId(detail.optString("category_id"));
                        request.setCategoryName(detail.optString("category_name"));
                        request.setSubCategoryId(detail.optString("sub_category_id"));
                        request.setSubCategoryName(detail.optString("sub_category_name"));
                        request.setDateTime(detail.optString("request_date"));
                        request.setDescription(detail.optString("description"));
                        request.setAddress(detail.optString("s_address"));
                        request.setNote(detail.optString("note"));
                        request.setPaymentType(detail.optString("payment_mode"));
                        request.setLatitde(Double.valueOf(detail.optString("s_latitude")));
                        request.setLongitude(Double.valueOf(detail.optString("s_longitude")));
                        request.setBeforeImage(detail.optString("before_image"));
                        request.setAfterImage(detail.optString("after_image"));

                        if (request != null) {
                            setJobLocation(request.getAddress());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the address text at once, then starts the geocoder lookup that positions the map.
     */
    public void setJobLocation(String address) {
        job_address.setText(address);
        this.getLocationFromAddress(JobDetailActivity.this, address);
    }

    /**
     * Uses the first of up to five geocoder matches. No match returns before moveLocation, leaving
     * the map as it was. An IOException keeps any earlier position and still redraws it.
     */
    public void getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        try {
            Log.i("findLocation===", strAddress);
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty())
                return;
            Address location = address.get(0);
            jobLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        moveLocation();
    }

    /**
     * Draws only once both the map and a position exist. The marker title comes from job's
     * address, falling back to the tasklocation string when that is empty. The previous marker is
     * removed first so at most one job marker shows, and the camera centres on it at zoom level
     * 10.
     */
    public void moveLocation() {
        if (googleMap == null) return;
        if (jobLatLng == null) return;
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(jobLatLng, 10f);
        String address = job != null ? job.getAddress() : null;
        if(address == null || address.length() == 0) {
            address = getString(R.string.tasklocation);
        }
        MarkerOptions jobMarkerOptions = new MarkerOptions();
        jobMarkerOptions.position(jobLatLng);
        jobMarkerOptions.title(address);
        jobMarkerOptions.icon(Util.vectorToBitmap(this, R.drawable.ic_location_on_green_50dp, ContextCompat.getColor(this, R.color.colorLabel)));
        if(currentMarker != null) {
            currentMarker.remove();
        }
        currentMarker = googleMap.addMarker(jobMarkerOptions);
        Log.i("Mylocation=====", String.valueOf(jobLatLng.latitude) + "," + String.valueOf(jobLatLng.longitude));
        googleMap.moveCamera(center);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for custom fonts, using ViewPump on Android Q and above and
        // Calligraphy below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The layout must contain a SupportMapFragment with id map, because the result is used
        // without a null check.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for moveLocation and enables all gestures and the zoom buttons. It then
        // draws any position that geocoding found before the map was ready.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        moveLocation();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }
    AccountActivity.PasswordChangeFragment.onPasswordChange listener;

    /**
     * Receives the reason picked in CancelJobFragment and sends it with the cancel request for
     * this job.
     */
    @Override
    public void onCancelReasonGiven(String reason) {
        cancelJobRequest(reason);
    }
}
