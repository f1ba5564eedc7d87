/*
 * Shows a bottom sheet with the details of one job request, whose ID comes in through newInstance.
 * Each onResume shows the progress bar, asks MainViewModel for the job info and observes the
 * result. A successful JSON reply is copied into the request and invoice fields, and then updateUI
 * copies those fields into the bound views. The views exist only after onCreateView has run
 * ButterKnife.bind, so onResume and updateUI depend on that order. Taps on the map thumbnail, the
 * before and after images and the back view open a maps app, open an image dialog or dismiss the
 * sheet.
 */
package com.obbedex.app.ui.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobInfoFragment extends BottomSheetDialogFragment {

    /**
     * Bundle key that newInstance writes the request ID under and onCreate reads it back from.
     */
    private static final String REQUEST_ID = "request_id";

    MainViewModel viewModel;

    @BindView(R.id.picture)
    ImageView picture;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.subcategory)
    TextView subcategory;
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.input_task_date_time)
    TextView input_task_date_time;
    @BindView(R.id.input_task_desc)
    TextView input_task_desc;
    @BindView(R.id.input_task_note)
    TextView input_task_note;
    @BindView(R.id.input_task_location)
    TextView input_task_location;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.jobInfoLayout)
    LinearLayout jobInfoLayout;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.mediaLayout)
    LinearLayout mediaLayout;
    @BindView(R.id.before_image)
    ImageView before_image;
    @BindView(R.id.after_image)
    ImageView after_image;

    @BindView(R.id.ongoingPriceLayout)
    View ongoingPriceLayout;
    @BindView(R.id.priceTypeOngoing)
    TextView priceTypeOngoing;
    @BindView(R.id.priceTypeTextOngoing)
    TextView priceTypeTextOngoing;

    @BindView(R.id.totalPriceApplied)
    TextView totalPriceApplied;

    @BindView(R.id.paidVia)
    TextView paidVia;

    @BindView(R.id.hoursOfWork)
    TextView hoursOfWork;
    @BindView(R.id.pricePerHourFixed)
    TextView pricePerHourFixed;
    @BindView(R.id.pricePerHour)
    TextView pricePerHour;
    @BindView(R.id.serviceFee)
    TextView serviceFee;
    @BindView(R.id.taxApplied)
    TextView taxApplied;
    @BindView(R.id.couponCode)
    TextView couponCode;
    @BindView(R.id.couponDiscount)
    TextView couponDiscount;

    /**
     * Request ID from the arguments, passed to getJobInfo on every resume.
     */
    private String requestId;
    JobRequest request;
    /**
     * Created once with the fragment, not per response, so updateUI reads it even when no invoice
     * entry has arrived.
     */
    JobRequest.Invoice invoice = new JobRequest.Invoice();


    /**
     * Passes the request ID in the arguments bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static JobInfoFragment newInstance(String requestId) {
        JobInfoFragment fragment = new JobInfoFragment();
        Bundle args = new Bundle();
        args.putString(REQUEST_ID, requestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, requestId stays null and is still passed to getJobInfo in onResume.
        if (getArguments() != null) {
            requestId = getArguments().getString(REQUEST_ID);
        }
        // The ViewModel is scoped to this fragment, not to the hosting activity.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Starts empty and is filled only by a successful response, while the click handlers may
        // read it before then.
        request = new JobRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_info, container, false);
        // Assigns every @BindView field and wires the @OnClick methods through
        // JobInfoFragment_ViewBinding; the view fields are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading state: on an error, a null response or a JSON failure, the progress bar stays up
        // and the content stays hidden.
        progressBar.setVisibility(View.VISIBLE);
        jobInfoLayout.setVisibility(View.GONE);

        // With the fragment as lifecycle owner, updates are delivered only while the fragment is
        // active.
        viewModel.getJobInfo(requestId).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject parentObject = new JSONObject(response.getResponseString());
                        // optString turns the value into text, so a boolean true or the string
                        // "true" passes; a missing key gives an empty string and fails.
                        if (parentObject.optString("success").equals("true")) {

                            progressBar.setVisibility(View.GONE);
                            jobInfoLayout.setVisibility(View.VISIBLE);

                            JSONObject data = parentObject.optJSONObject("data");

                            // status must be integer text; it is parsed here to choose the price
                            // and parsed again in updateUI.
                            int status = Integer.parseInt(data.optString("status"));

                            request.setStatus(data.optString("status"));
                            request.setPicture(data.optString("service_picture"));
                            // Before a provider is assigned, the rate shown is the user's price;
                            // from that status on, it is price_per_hour. For example, currency "$"
                            // and user_price "20" give "$20".
                            if (status < Util.Status.REQUEST_PROVIDER_ASSIGNED) {
                                request.setPricePerHour(data.optString("currency") + data.optString("user_price"));
                            } else {
                                request.setPricePerHour(data.optString("currency") + data.optString("price_per_hour"));
                            }
                            request.setCurrency(data.optString("currency"));
                            request.setPriceType(data.optString("price_type"));
                            request.setPriceTypeSymbol(data.optString("price_per_symbol"));

                            request.setTitle(data.optString("name"));
                            request.setCategoryId(data.optString("category_id"));
                            request.setCategoryName(data.optString("category_name"));
                            request.setSubCategoryId(data.optString("sub_category_id"));
                            request.setSubCategoryName(data.optString("sub_category_name"));
                            request.setDateTime(data.optString("request_date"));
                            request.setDescription(data.optString("description"));
                            request.setAddress(data.optString("s_address"));
                            request.setNote(data.optString("note"));
                            request.setPaymentType(data.optString("payment_mode"));
                            // Coordinates must be numeric text; they feed the map thumbnail and
                            // the maps link.
                            request.setLatitde(Double.valueOf(data.optString("s_latitude")));
                            request.setLongitude(Double.valueOf(data.optString("s_longitude")));
                            request.setBeforeImage(data.optString("before_image"));
                            request.setAfterImage(data.optString("after_image"));

                            // Only the first invoice entry is read. If "invoice" is absent, empty
                            // or not an array, `invoice` keeps its earlier values.
                            JSONArray invoiceArray = data.optJSONArray("invoice");

                            if (invoiceArray != null && invoiceArray.optJSONObject(0) != null) {
                                JSONObject invoiceObject = invoiceArray.optJSONObject(0);
                                // Amounts are stored with the currency already in front, e.g. "$"
                                // and total "45.5" give "$45.5"; updateUI strips that prefix again
                                // before doing arithmetic.
                                invoice.setTotalHour(invoiceObject.optString("total_time") + " hour(s)");
                                invoice.setPaymentMode(invoiceObject.optString("payment_mode"));
                                invoice.setBasePrice(request.getCurrency() + invoiceObject.optString("base_price"));
                                invoice.setTimePrice(request.getCurrency() + invoiceObject.optString("time_price"));
                                invoice.setTaxPrice(request.getCurrency() + invoiceObject.optString("tax_price"));
                                invoice.setTotal(request.getCurrency() + invoiceObject.optString("total"));

                                // Only the value 1 marks a coupon; a missing key gives 0 from
                                // optInt and so false.
                                invoice.setCouponApplied(invoiceObject.optInt("is_coupon_applied") == 1);
                                invoice.setCouponCode(invoiceObject.optString("coupon_code"));
                                // Stored as "- " plus currency plus amount, e.g. "- $5", a prefix
                                // that updateUI removes before parsing.
                                invoice.setCouponAmount("- " + request.getCurrency() + invoiceObject.optString("coupon_amount"));
                            }

                            updateUI();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Bound to the back view; dismissAllowingStateLoss still works after the state has been saved,
     * where dismiss would throw.
     */
    @OnClick(R.id.back)
    public void onBackPressed() {
        dismissAllowingStateLoss();
    }

    /**
     * Copies request and invoice into the bound views; it is called only from the success path of
     * the observer.
     */
    private void updateUI() {
        Glide.with(picture.getContext())
                .load(Util.getGoogleMapThumbnail(request.getLatitde(), request.getLongitude(), getActivity()))
                .into(picture);

        int status = Integer.parseInt(request.getStatus());

        // Shown for every status except 8, but never hidden here, so otherwise its visibility is
        // whatever the layout sets.
        if (status != 8) {
            ongoingPriceLayout.setVisibility(View.VISIBLE);
        }

        input_task_title.setText(request.getTitle());
        subcategory.setText(request.getSubCategoryName());
        category.setText(String.format(getString(R.string.in), request.getCategoryName()));
        input_task_date_time.setText(request.getDateTime());
        input_task_desc.setText(request.getDescription());
        // An empty note shows the "not available" string instead of a blank row.
        input_task_note.setText(request.getNote().equals("") ? getString(R.string.not_available) : request.getNote());
        input_task_location.setText(request.getAddress());

        // Compared case-insensitively with the localized fixed-price string; any other price type
        // is labelled per hour.
        if (request.getPriceType().equalsIgnoreCase(getString(R.string.fixed_price))) {
            pricePerHourFixed.setText(getString(R.string.fixed_price));
        } else {
            pricePerHourFixed.setText(getString(R.string.price_per_hour));
        }

        // When a coupon applies, the code and amount rows are shown and filled. Otherwise their
        // parent rows are hidden, not just the text views.
        if (invoice.isCouponApplied()) {
            ((View) couponCode.getParent()).setVisibility(View.VISIBLE);
            ((View) couponDiscount.getParent()).setVisibility(View.VISIBLE);
            couponCode.setText(invoice.getCouponCode());
            couponDiscount.setText(invoice.getCouponAmount());

            // If the coupon amount can't be parsed, it stays 0 and the total is shown without a
            // discount.
            double couponAmount = 0;
            try {
                // Removes the "- " plus currency prefix added when storing, e.g. "- $5" becomes
                // "5", parsed as 5.0.
                couponAmount = Double.parseDouble(invoice.getCouponAmount().replace("- " + request.getCurrency(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Example: total "$45.5" and coupon "- $5" give 45.5 - 5.0 = 40.5, shown as
                // "$40.5". If the total can't be parsed, the stored total text is shown as it is.
                double totalApplied = Double.parseDouble(invoice.getTotal().replace(request.getCurrency(), ""));
                totalPriceApplied.setText(request.getCurrency() + String.valueOf(totalApplied - couponAmount));
            } catch (Exception e) {
                e.printStackTrace();
                totalPriceApplied.setText(invoice.getTotal());
            }
        } else {
            ((View) couponCode.getParent()).setVisibility(View.GONE);
            ((View) couponDiscount.getParent()).setVisibility(View.GONE);
            totalPriceApplied.setText(invoice.getTotal());
        }

        // These rows come from invoice, so with no invoice entry they show its starting values.
        hoursOfWork.setText(invoice.getTotalHour());
        // Rate followed by its unit symbol, e.g. "$20" and the symbol from price_per_symbol.
        pricePerHour.setText(request.getPricePerHour() + " " + request.getPriceTypeSymbol());
        serviceFee.setText(invoice.getTimePrice());
        taxApplied.setText(invoice.getTaxPrice());

        // The payment mode is shown in upper case after the localized label and a colon.
        paidVia.setText(getString(R.string.paid_via) + ": " + request.getPaymentType().toUpperCase());

        priceTypeOngoing.setText(request.getPricePerHour());
        priceTypeTextOngoing.setText(request.getPriceType());


        // The media row is hidden only when both URLs are empty; if just one is set, both views
        // still load, one of them from an empty URL.
        if (request.getBeforeImage().equals("") && request.getAfterImage().equals("")) {
            mediaLayout.setVisibility(View.GONE);
        } else {

            mediaLayout.setVisibility(View.VISIBLE);

            Glide.with(before_image.getContext())
                    .load(request.getBeforeImage())
                    .into(before_image);

            Glide.with(after_image.getContext())
                    .load(request.getAfterImage())
                    .into(after_image);
        }
    }


    @OnClick(R.id.before_image)
    public void onBeforeImageClicked() {
        // Uses the stored URL, which is empty before loading or when the job has no before image.
        Util.showImageDialog(getActivity(), getString(R.string.before_image), request.getBeforeImage());
    }

    @OnClick(R.id.after_image)
    public void onAfterImageClicked() {
        Util.showImageDialog(getActivity(), getString(R.string.after_image), request.getAfterImage());
    }

    /**
     * Asks for confirmation before handing the location to a maps app.
     */
    @OnClick(R.id.picture)
    public void onMapClicked() {

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                .setMessage(R.string.permission_to_open_maps)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Coordinates, then the job title in parentheses as the place label, e.g.
                        // 12.5, 77.6 and "Plumbing" give "loc:12.5,77.6 (Plumbing)".
                        final String geoURI = "http://maps.google.com/maps?q=loc:"
                                + request.getLatitde()
                                + ","
                                + request.getLongitude()
                                + " ("
                                + request.getTitle() + ")";
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));
                        // Pinning the package skips the app chooser. Without that app installed,
                        // the link goes to any app that handles it.
                        intent.setPackage("com.google.android.apps.maps");
                        // A null result means no activity in the pinned package can handle the
                        // intent.
                        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                            intent.setPackage(null);
                        }
                        JobInfoFragment.this.startActivity(intent);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog and opens nothing.
                        dialog.cancel();
                    }
                })
                .create().show();
    }
}
