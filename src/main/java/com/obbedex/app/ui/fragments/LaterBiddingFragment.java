/*
 * Shows one of three bidding modes, chosen by an int type in its arguments: send to all providers,
 * choose a provider from a list, or send near a location. In the all-providers and near-location
 * modes, a bid button opens the nested BiddingFragment bottom sheet. In choose-provider mode,
 * onResume loads providers for the request's temp id through the host activity's view model and
 * fills the RecyclerView. The sheet reads a price and a price type, asks its view model for a temp
 * request, and then uses the returned temp id to create the later job request. On success it
 * restarts MainActivity as a fresh task.
 */
package com.obbedex.app.ui.fragments;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.activities.LaterBiddingActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.adapters.BiddingAdapter;
import com.obbedex.app.utils.DecimalDigitsInputFilter;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaterBiddingFragment extends Fragment {
    /**
     * Backs the provider adapter; each successful provider fetch clears and refills it.
     */
    List<JobRequest> jobRequests = new ArrayList<>();
    BiddingAdapter adapter;
    /**
     * Set in onAttach; the cast there throws if the fragment is attached to any activity other
     * than LaterBiddingActivity.
     */
    LaterBiddingActivity activity;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btn_bid)
    Button bid;

    /**
     * Compared against LaterBiddingActivity.ALL_PROVIDERS, CHOOSE_PROVIDER and NEAR_LOCATION to
     * pick the layout and the fetch behaviour.
     */
    private int type;
    private JobRequest request;

    public LaterBiddingFragment() {
        // Required empty public constructor
    }

    /**
     * Mode and request go into the arguments bundle rather than into fields, so they are read back
     * in onCreate even when the system recreates the fragment through the empty constructor.
     */
    public static LaterBiddingFragment newInstance(int type, JobRequest request) {
        LaterBiddingFragment fragment = new LaterBiddingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("request_meta_id", request);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps 0 and request stays null, so onResume never starts a
        // provider fetch.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            request = (JobRequest) getArguments().getSerializable("request_meta_id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LaterBiddingActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_later_bidding, container, false);
        // Binding has to happen here, because onViewCreated and onResume use description, list,
        // bid, hint and progressBar straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each known mode sets all four visibilities; a type matching no case leaves the layout's
        // own defaults.
        switch (type) {
            case LaterBiddingActivity.ALL_PROVIDERS:
                description.setText(getString(R.string.bid_send_all));
                description.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                bid.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                break;
            case LaterBiddingActivity.CHOOSE_PROVIDER:
                description.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                bid.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
                break;
            case LaterBiddingActivity.NEAR_LOCATION:
                description.setText(getString(R.string.bid_send_near_location));
                description.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                bid.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick(R.id.btn_bid)
    public void onBidClicked() {
        // Passes the same request and mode on to the sheet; the child fragment manager ties the
        // sheet to this fragment's lifecycle.
        BiddingFragment.newInstance(request, type).show(getChildFragmentManager(), "SUB");
    }

    @SuppressLint("ValidFragment")
    public static class BiddingFragment extends BottomSheetDialogFragment {
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.priceError)
        TextView priceError;
        @BindView(R.id.et_price)
        EditText price;
        @BindView(R.id.perHour)
        RadioButton perHour;
        @BindView(R.id.fixedPrice)
        RadioButton fixedPrice;
        MainViewModel viewModel;
        private JobRequest request;
        private int type;
        private static final String TAG = "com.obbedex.app.ui.fragments.LaterBiddingFragment.BiddingFragment";

        static BiddingFragment newInstance(JobRequest request, int type) {
            BiddingFragment fragment = new BiddingFragment();
            Bundle bundle = new Bundle();
            // A null request is left out of the bundle, so onCreate reads it back as null and
            // onViewCreated formats the hint with an empty target.
            if (request != null)
                bundle.putSerializable("request_meta_id", request);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                request = (JobRequest) getArguments().getSerializable("request_meta_id");
                type = getArguments().getInt("type");
            }
            // The view model is scoped to this sheet, so it survives configuration changes of the
            // sheet itself.
            viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        }

        @OnClick(R.id.confirm)
        public void onConfirmButtonClicked() {
            // Input that is empty or only whitespace skips the network entirely and takes the
            // error branch at the bottom.
            if (price.getText().toString().trim().length() > 0) {
                Util.showDialog(getActivity());
                // Writes directly into the request object held by this sheet; for example, an
                // input of " 25.50 " is stored as "25.50".
                request.setPrice(price.getText().toString().trim());
                // Only the fixed radio is checked here: when it is checked the result is FIXED
                // with symbol /Fixed, and in every other case, including neither radio checked, it
                // is HOUR with /hr.
                request.setPriceType(fixedPrice.isChecked() ? "FIXED" : "HOUR");
                request.setPriceTypeSymbol(fixedPrice.isChecked() ? "/Fixed" : "/hr");
                request.setType("2");
                // Maps the mode to a request type code: ALL_PROVIDERS gives "0", NEAR_LOCATION
                // gives "1" and CHOOSE_PROVIDER gives "3". Any other type keeps whatever value the
                // request already had.
                switch (type) {
                    case LaterBiddingActivity.ALL_PROVIDERS:
                        request.setRequestType("0");
                        break;
                    case LaterBiddingActivity.CHOOSE_PROVIDER:
                        request.setRequestType("3");
                        break;
                    case LaterBiddingActivity.NEAR_LOCATION:
                        request.setRequestType("1");
                        break;
                }

                // Step one asks for a temp request. The callback is observed with this sheet as
                // lifecycle owner, so it is delivered only while the sheet is active.
                viewModel.getTempRequest("2", request).observe(BiddingFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null && !response.isError()) {
                            try {
                                JSONObject json = new JSONObject(response.getResponseString());
                                // The temp id comes from data.temp_request_id. If the body does
                                // not parse as JSON, the id becomes an empty string and step two
                                // still runs.
                                request.setTempId(json.optJSONObject("data").optString("temp_request_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                request.setTempId("");
                            }
                            // Step two runs only after step one succeeds, so the created job
                            // carries the temp id. The progress dialog shown before step one stays
                            // up until step two answers.
                            viewModel.createJobRequestLater(request).observe(BiddingFragment.this, new Observer<Response>() {
                                @Override
                                public void onChanged(@Nullable Response response) {
                                    // The dialog is removed before any branching, so every outcome
                                    // of step two closes it.
                                    Util.removeDialog();
                                    if (response != null && !response.isError()) {
                                        try {
                                            JSONObject json = new JSONObject(response.getResponseString());
                                            if (json.optString("success").equals("true")) {
                                                if (getActivity() != null) {
                                                    StyleableToast.makeText(getActivity(), json.optString("message"), R.style.AppTheme_Toast).show();
                                                }
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                // NEW_TASK together with CLEAR_TASK drops the
                                                // existing back stack, so MainActivity becomes the
                                                // only activity and Back no longer returns to the
                                                // bidding screens.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                // The host activity is finished as well once the new
                                                // task has been started.
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                // The server answered, but success was not "true";
                                                // its error field is shown instead.
                                                StyleableToast.makeText(getActivity(), json.optString("error"), R.style.AppTheme_Toast).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            StyleableToast.makeText(getActivity(), getString(R.string.something_went_wrong), R.style.AppTheme_Toast).show();
                                        }
                                    } else {
                                        StyleableToast.makeText(getActivity(), response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                                    }
                                }
                            });
                        } else {
                            Util.removeDialog();
                            // Step one failed, so step two never starts; the dialog is therefore
                            // removed here.
                            StyleableToast.makeText(getActivity(), response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                        }
                    }
                });
            } else {
                // Marks the price field with the error background and shows the missing-amount
                // message below it.
                price.setBackground(ContextCompat.getDrawable(price.getContext(), R.drawable.edittext_error));
                priceError.setVisibility(View.VISIBLE);
                priceError.setText(R.string.enter_bid_amount);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_choose_bid, container, false);
            // This sheet hides the price-type display part of the shared dialog layout.
            view.findViewById(R.id.displayPriceTypeView).setVisibility(View.GONE);
            ButterKnife.bind(this, view);
            // The filter is set after binding, because price is null until ButterKnife.bind has
            // run.
            price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12, 2)});
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // bid_desc takes one argument, and the argument depends on the mode. For example,
            // choose-provider mode gives your_bid_to, a space, and the provider name taken from
            // the request.
            if (request != null) {
                switch (type) {
                    case LaterBiddingActivity.ALL_PROVIDERS:
                        hint.setText(String.format(getString(R.string.bid_desc),
                                getString(R.string.your_bid_to) + " " + getString(R.string.all)));
                        break;
                    case LaterBiddingActivity.CHOOSE_PROVIDER:
                        hint.setText(String.format(getString(R.string.bid_desc),
                                getString(R.string.your_bid_to) + " " + request.getProviderName()));
                        break;
                    case LaterBiddingActivity.NEAR_LOCATION:
                        hint.setText(String.format(getString(R.string.bid_desc),
                                getString(R.string.location_bid) + " " + request.getAddress()));
                        break;
                }
            } else {
                // Without a request there is no target to name, so the format argument is empty.
                hint.setText(String.format(getString(R.string.bid_desc), ""));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ddd", "aaa1");
        // Runs on every resume, so in choose-provider mode the provider list is fetched again each
        // time the fragment returns to the foreground.
        if (type == LaterBiddingActivity.CHOOSE_PROVIDER) {
            if (request != null) {
                progressBar.setVisibility(View.VISIBLE);
                // Uses the host activity's view model and the temp id stored on the request; the
                // observer is tied to this fragment's lifecycle.
                activity.getModel().getAllProviders(request.getTempId()).observe(LaterBiddingFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Log.i("ddd", "aaa2");
                        if (response != null && !response.isError()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(response.getResponseString());
                                if (json.optString("success").equals("true")) {
                                    // Clears the rows from any earlier fetch so that a reload does
                                    // not duplicate providers.
                                    if (jobRequests != null) {
                                        jobRequests.clear();
                                    } else {
                                        jobRequests = new ArrayList<>();
                                    }
                                    // The sub-category name from temp_request is copied as the
                                    // title onto every provider row.
                                    JSONObject jsonObject = json.optJSONObject("temp_request");
                                    String title = jsonObject.optString("sub_category_name");
                                    JSONArray array = json.optJSONArray("data");
                                    // A missing or empty data array builds no rows and sets no new
                                    // adapter.
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            Log.i("ddd", "aaa3");
                                            JSONObject providerObject = array.optJSONObject(i);
                                            // This local request shadows the field inside the
                                            // loop. Each row is a new JobRequest built from one
                                            // provider object, and any missing key becomes an
                                            // empty string through optString.
                                            JobRequest request = new JobRequest();
                                            request.setTempId(providerObject.optString("temp_request_id"));
                                            request.setProviderId(providerObject.optString("provider_id"));
                                            request.setProviderName(providerObject.optString("provider_name"));
                                            request.setProviderPicture(providerObject.optString("provider_picture"));
                                            request.setPricePerHour(providerObject.optString("price_per_hour"));
                                            request.setProviderRating(providerObject.optString("rating"));
                                            request.setPriceType(providerObject.optString("price_type"));
                                            request.setPriceTypeSymbol(providerObject.optString("price_per_symbol"));
                                            request.setCurrency(providerObject.optString("currency"));
                                            request.setTitle(title);
                                            jobRequests.add(request);
                                        }
                                        Log.i("ddd", "aaa5");
                                        list.setLayoutManager(new LinearLayoutManager(activity));
                                        list.setItemAnimator(new DefaultItemAnimator());
                                        // Outside the loop, request means the fragment's field
                                        // again, so the adapter receives the original request
                                        // together with the provider rows.
                                        adapter = new BiddingAdapter(activity, request, jobRequests);
                                        Log.i("ddd", "aaa6");
                                        list.setAdapter(adapter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // A null response shows the no-internet text; otherwise the error
                            // message carried in the response is shown.
                            StyleableToast.makeText(activity, response != null ? response.getError().getErrorMessage() : getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                        }
                    }
                });
            }
        }
    }
}
