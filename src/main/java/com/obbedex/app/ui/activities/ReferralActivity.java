/*
 * Shows the user's referral code, earnings, referral count and referred users, and shares the code
 * on tap. onCreate sets up the toolbar, creates the adapter over referralList, then observes
 * MainViewModel.getRefferals(). On a successful reply the observer fills the text views, stores
 * the code in shareLink for onViewClicked, appends each referral to the shared list and notifies
 * the adapter. Any other success value shows the server's error in a toast.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.ReferralModel;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.adapters.ReferralAdapter;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReferralActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.referralCode)
    TextView referralCode;
    @BindView(R.id.copyReferralCopy)
    TextView copyReferralCopy;
    @BindView(R.id.inviteText)
    TextView inviteText;
    @BindView(R.id.earnings)
    TextView earnings;
    /**
     * Holds the referral code only, and stays empty until a successful response arrives.
     */
    String shareLink = "";
    @BindView(R.id.referralRecycler)
    RecyclerView referralRecycler;
    private MainViewModel viewModel;
    ReferralAdapter referralAdapter;
    ArrayList<ReferralModel> referralList = new ArrayList<>();
    @BindView(R.id.totalrefferals)
    TextView totalRefferals;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_layout);
        ButterKnife.bind(this);
        toolbar.setTitle(getString(R.string.refer_and_earn));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The navigation icon acts as Back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Must come before getRefferals, because the observer notifies referralAdapter, which this
        // call creates.
        setReferralAdapter();

        getRefferals();

    }

    public void setReferralAdapter() {

        referralRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        referralAdapter = new ReferralAdapter(this, referralList);
        referralRecycler.setItemAnimator(new DefaultItemAnimator());
        referralRecycler.setAdapter(referralAdapter);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void getRefferals() {
        viewModel.getRefferals().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {

                // A null or error reply is ignored, leaving the views at their layout defaults.
                if (response != null && !response.isError()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // optString gives an empty string for a missing key and "true" for a
                        // boolean true, so both true and "true" match.
                        if (jsonObject.optString("success").equals("true")) {

                            // getJSONObject throws when data is missing; the broad catch below
                            // absorbs it and the views stay unfilled.
                            JSONObject data = jsonObject.getJSONObject("data");
                            referralCode.setText(data.optString("referral_code"));
                            // The format puts no space between currency and amount: currency "USD"
                            // and total "25" give the yourEarning text, a space, then "USD25".
                            earnings.setText(String.format("%s %s%s", getString(R.string.yourEarning), data.optString("currency"), data.optString("total_referrals_earnings")));
                            totalRefferals.setText(String.format("%s %s", getString(R.string.totalReferred), data.optString("total_referrals")));
                             shareLink = data.optString("referral_code");
                            JSONArray referralArray = data.optJSONArray("referrals");

                            // If referrals is missing, length() throws and the catch below ends
                            // the handler; the text fields set above remain.
                            for (int i = 0; i < referralArray.length(); i++) {
                                ReferralModel referralModel = new ReferralModel();
                                JSONObject referralObject = referralArray.optJSONObject(i);
                                referralModel.setReferral_id(referralObject.optString("referral_id"));
                                referralModel.setReferral_code(referralObject.optString("referral_code"));
                                referralModel.setPicture(referralObject.optString("picture"));
                                referralModel.setUsername(referralObject.optString("username"));

                                // Entries are added after any already in the list.
                                referralList.add(referralModel);
                            }
                            referralAdapter.notifyDataSetChanged();


                        } else {
                            // Shows the server's error text, or an empty toast if the key is
                            // absent.
                            Toast.makeText(ReferralActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    @OnClick(R.id.inviteText)
    public void onViewClicked() {
        // Before a response arrives shareLink is empty and the message is a lone space.
        String message=" "+shareLink;
        Util.share(ReferralActivity.this,getString(R.string.joinUs),message);

    }
}
