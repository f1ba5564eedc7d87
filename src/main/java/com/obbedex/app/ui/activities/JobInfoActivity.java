/*
 * Shows one JobRequest received as a Serializable extra and keeps its bid count fresh. onCreate
 * binds the views with ButterKnife, reads the job and finishes at once if it is missing; otherwise
 * showJob fills every view once, and onResume recounts the bids each time the screen returns.
 * Cancelling runs in three steps: a yes/no dialog, then CancelJobFragment for the reason, then
 * onCancelReasonGiven sends the request and closes the screen on success. Every click handler
 * reads the job field, which is non-null whenever onCreate has not finished early.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.fragments.CancelJobFragment;
import com.obbedex.app.ui.fragments.JobInfoFragment;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Summary of one job: title, price, date, number of bids and the assigned provider. The job comes
 * as the "job" extra. The cards open the bids, the full job info and the provider's profile, and
 * the cancel button cancels the job after asking for a reason.
 */
public class JobInfoActivity extends AppCompatActivity implements CancelJobFragment.OnCancelListener {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, which looks each one up by
     * its id in the inflated layout.
     */
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bn_cancel)
    Button cancel;
    @BindView(R.id.providerLayout)
    LinearLayout providerLayout;
    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;
    @BindView(R.id.input_layout_task)
    LinearLayout input_layout_task;
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.input_task_price)
    TextView input_task_price;
    @BindView(R.id.rating)
    SimpleRatingBar rating;
    @BindView(R.id.input_task_date_time)
    TextView input_task_date_time;
    @BindView(R.id.input_task_bids)
    TextView input_task_bids;
    @BindView(R.id.input_layout_bids)
    CardView input_layout_bids;
    @BindView(R.id.input_layout_job_info)
    CardView input_layout_job_info;
    @BindView(R.id.input_layout_provider_info)
    CardView input_layout_provider_info;
    @BindView(R.id.providerPicture)
    RoundCornerImageView providerPicture;
    @BindView(R.id.providerName)
    TextView providerName;

    /**
     * Set once in onCreate from the intent and shared by all handlers below.
     */
    private JobRequest job;
    private JobViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info);
        // Must follow setContentView, because binding looks the views up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        // A missing extra gives null, handled right below.
        job = (JobRequest) getIntent().getSerializableExtra("job");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (job == null) {
            // Nothing to show without a job.
            StyleableToast.makeText(this, getString(R.string.request_not_available), R.style.AppTheme_Toast).show();
            finish();
            // The return keeps showJob from reading the null job.
            return;
        }
        showJob();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume, not only on first start, so the number can change after the
        // user returns from another screen.
        if (job != null) {
            loadBidsCount();
        }
    }

    private void showJob() {
        // A null title is shown as empty text in both the collapsing toolbar and the card.
        String title = job.getTitle() != null ? job.getTitle() : "";
        collapsingToolbar.setTitle(title);
        input_task_title.setText(title);

        // The preview image first, then the job picture, then the jobs icon.
        Glide.with(this)
                .load(job.getPreviewImage())
                .error(Glide.with(this)
                        .load(job.getPicture())
                        .apply(new RequestOptions().error(R.drawable.ic_jobs)))
                .into(cover);

        // The hourly price unless it is zero or not a number, as in the job list.
        String price = job.getPricePerHour();
        try {
            // The null check comes first because Double.parseDouble(null) throws
            // NullPointerException, not NumberFormatException. For example "0.00" parses to zero
            // and falls back to getPrice(), while "12.5" is kept.
            if (price == null || Double.parseDouble(price) == 0) {
                price = job.getPrice();
            }
        } catch (NumberFormatException e) {
            // A non-numeric hourly price such as "abc" also falls back to the fixed price.
            price = job.getPrice();
        }
        // With currency "$", price "20" and symbol "/hr" this shows "$20 /hr"; an empty symbol
        // leaves "$20 ", which trim() turns into "$20".
        input_task_price.setText(String.format("%s%s %s",
                valueOrEmpty(job.getCurrency()),
                valueOrEmpty(price),
                valueOrEmpty(job.getPriceTypeSymbol())).trim());
        input_task_date_time.setText(valueOrEmpty(job.getDateTime()));
        // Shown as zero until loadBidsCount's reply replaces it.
        input_task_bids.setText("0");

        // The provider rows are shown only once a provider is assigned.
        if (TextUtils.isEmpty(job.getProviderId())) {
            // TextUtils.isEmpty treats a null and an empty provider id the same way.
            providerLayout.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            input_layout_provider_info.setVisibility(View.GONE);
        } else {
            providerLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            input_layout_provider_info.setVisibility(View.VISIBLE);
            providerName.setText(valueOrEmpty(job.getProviderName()));
            Glide.with(this)
                    .load(job.getProviderPicture())
                    .apply(new RequestOptions().placeholder(R.drawable.default_user).error(R.drawable.user))
                    .into(providerPicture);
            // The rating is an integer string; only its first digit is used. "0", empty or
            // anything else gives an empty bar.
            int stars = 0;
            String providerRating = job.getProviderRating();
            if (providerRating != null && providerRating.length() > 0 && Character.isDigit(providerRating.charAt(0))) {
                // For example "4" gives four stars and "12" gives one star.
                stars = Character.getNumericValue(providerRating.charAt(0));
            }
            rating.setRating(stars);
        }

        // A job that is already under way or over can no longer be cancelled here.
        int status = -1;
        try {
            // Integer.parseInt throws NumberFormatException for a null status as well, so a
            // missing status also keeps -1.
            status = Integer.parseInt(job.getStatus());
        } catch (NumberFormatException e) {
            // Unknown status: keep the cancel button.
        }
        // Any status at or above REQUEST_ONGOING hides the button; lower values, including the -1
        // from a failed parse, keep it visible.
        cancel.setVisibility(status >= Util.Status.REQUEST_ONGOING ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts the bids the server holds for this job. Failures leave the count shown as it is.
     */
    private void loadBidsCount() {
        // Without a request id there is nothing to ask for, and the count stays at the zero set by
        // showJob.
        if (TextUtils.isEmpty(job.getRequestId())) {
            return;
        }
        viewModel.getJobBidsDetail(job.getRequestId()).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response == null || response.isError() || input_task_bids == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    // optString returns an empty string when the key is missing, so only an
                    // unparsable reply body can throw here.
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // The count is the length of the "data" array; a missing or non-array
                        // "data" shows zero.
                        input_task_bids.setText(String.valueOf(data != null ? data.length() : 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.bn_cancel)
    public void onCancelClicked() {
        // The reason sheet only opens after the user confirms with YES; NO just closes the dialog.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // The chosen reason comes back through onCancelReasonGiven.
                        List<String> reasons = new ArrayList<>();
                        reasons.add("1. Expected a shorter wait time");
                        reasons.add("2. I had to cancel the plan");
                        reasons.add("3. Provider seems dangerous");
                        reasons.add("4. Accepted by mistake");

                        CancelJobFragment cancelJobFragment = CancelJobFragment.newInstance(reasons);
                        cancelJobFragment.setOnCancelListener(JobInfoActivity.this);
                        // The list is passed as given, with each reason's number prefix included
                        // in its text.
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

    @Override
    public void onCancelReasonGiven(String reason) {
        // Sends the job's request id together with the reason text that CancelJobFragment
        // returned.
        viewModel.cancelJobRequest(job.getRequestId(), reason).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null reply is treated as no connection.
                if (response == null) {
                    StyleableToast.makeText(JobInfoActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                    return;
                }
                if (response.isError()) {
                    // An error reply without an error object shows no message at all.
                    if (response.getError() != null) {
                        StyleableToast.makeText(JobInfoActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    if (jsonObject.optString("success").equals("true")) {
                        StyleableToast.makeText(JobInfoActivity.this, getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                        // The screen closes only after the server confirms the cancellation.
                        finish();
                    } else {
                        // A refusal shows the reply's "error" text, which is empty when the key is
                        // missing.
                        StyleableToast.makeText(JobInfoActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the job detail screen, which lists the bids, with the extras the job list gives it.
     */
    @OnClick(R.id.input_layout_bids)
    public void onBidsClicked() {
        Intent jobDetailIntent = new Intent(this, JobDetailActivity.class);
        // The whole job object goes under the "request_meta_id" key.
        jobDetailIntent.putExtra("request_meta_id", job);
        // POSTED when no provider is assigned yet, CONFIRMED otherwise, matching the provider
        // check in showJob.
        jobDetailIntent.putExtra("type", TextUtils.isEmpty(job.getProviderId())
                ? JobsActivity.POSTED : JobsActivity.CONFIRMED);
        startActivity(jobDetailIntent);
    }

    @OnClick(R.id.input_layout_job_info)
    public void onJobInfoClicked() {
        // Only the request id is passed, not the job itself.
        JobInfoFragment.newInstance(job.getRequestId()).show(getSupportFragmentManager(), "SUB");
    }

    @OnClick(R.id.input_layout_provider_info)
    public void onProviderInfoClicked() {
        showProviderInfo();
    }

    @OnClick(R.id.providerPicture)
    public void onProviderPictureClicked() {
        showProviderInfo();
    }

    /**
     * View-only provider sheet, as the history and map screens open it: no provider id is passed,
     * so the sheet reads it from the job and hides its confirm button.
     */
    private void showProviderInfo() {
        // The provider card is already hidden without a provider, but the picture click also comes
        // here, so the check is repeated.
        if (TextUtils.isEmpty(job.getProviderId())) {
            return;
        }
        // This changes the job held by this screen, so any later extra built from it carries the
        // cleared temp id too.
        job.setTempId("");
        ProviderInfoFragment.newInstance(null, job).show(getSupportFragmentManager(), "SUB");
    }

    private static String valueOrEmpty(String value) {
        // Both a Java null and the four-letter text "null" become empty text.
        return value == null || value.equals("null") ? "" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump from Android Q on, Calligraphy before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
