/*
 * Shows the subcategories of one category in a two-column grid and watches for updates on a job
 * request the user already has pending. onCreate reads type, categoryId and title from the
 * launching Intent, sets up the toolbar and grid, then calls showData, which parses the server
 * JSON into Category objects inside the list the adapter shares. While the activity is started it
 * receives JobRequest events from EventBus. Status "0" shows a full-screen waiting dialog with a
 * cancel button, and statuses "2" to "6" close that dialog and open JobMapActivity for the
 * request.
 */
package com.obbedex.app.ui.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.Category;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.ui.adapters.CategoryAdapter;
import com.obbedex.app.viewmodels.MainViewModel;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SubCategoryActivity extends AppCompatActivity {

    @BindView(R.id.categories)
    RecyclerView categories;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nodata)
    TextView nodata;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private CategoryAdapter adapter;
    public static final String SUB_CATEGORY = "SubCategory";
    public static final String CATEGORY = "Category";

    private String type;
    private String categoryId;
    private String title;
    private List<JobRequest> jobs = new ArrayList<>();
    /**
     * This is the same list instance the adapter was created with. showData changes it in place
     * and then notifies the adapter, so it must not be replaced with a new list.
     */
    List<Category> categoryList;
    /**
     * Only its temp id is ever touched, cleared after a successful cancel. It is a different
     * object from the JobRequest passed to onProvider.
     */
    private JobRequest jobRequest = new JobRequest();
    public Dialog waitingDialog;
    public MainViewModel viewModel;
    private boolean showingPendingRequest = false;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager =  CallbackManager.Factory.create();
        setContentView(R.layout.activity_subcategory);
        // Binding must follow setContentView so the ids exist, which also makes toolbar non-null
        // for setSupportActionBar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        categoryId = intent.getStringExtra("categoryId");
        title = intent.getStringExtra("title");
        Log.i("categoryId===",categoryId);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title + getResources().getString(R.string.space));
            for (int i = 0; i < toolbar.getChildCount(); ++i) {
                View child = toolbar.getChildAt(i);
                // assuming that the title is the first label found in the toolbar
                if (child instanceof TextView) {

                    // Stretching the title TextView to full width and giving it centre gravity
                    // centres the text in the toolbar, and the 80 pixels of right padding shift
                    // that centre to the left.
                    child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setPadding(0,0,80,0);
                    ((TextView) child).setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        nodata.setText(getString(R.string.no_sub_category));
        categoryList = new ArrayList<>();
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Resets the static flag shared with JobMapActivity so a later provider event here can
        // start JobMapActivity again; onProvider starts it only while the flag is false.
        JobMapActivity.service_ongoing=false;
        categories.setHasFixedSize(true);
        categories.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CategoryAdapter(this, categoryList);
        categories.setAdapter(adapter);

        showData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("back111=", "ddd1");
        // Only the home (up) arrow is handled, by going back, and the item is still passed to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.i("back111=", "ddd2");
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 29 (Android 10) the base context is wrapped by ViewPump, and below that by
        // Calligraphy, so only one wrapper is ever applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showData() {
        // The spinner stays visible until the first result arrives, and onChanged hides it for
        // every outcome, including a null response and a parse failure.
        progressBar.setVisibility(View.VISIBLE);
        Log.i("aaaa====","abcdd");
        // Each call registers a new observer tied to this activity's lifecycle, so LiveData stops
        // delivering once the activity is destroyed.
        viewModel.getSubCategories(categoryId).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                progressBar.setVisibility(View.GONE);
                // A null response is treated as no connectivity, an error response shows its own
                // message, and only a non-error response is parsed.
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());

                            // getString throws if "success" is missing, which lands in the
                            // JSONException handler that only prints the trace. By then the
                            // spinner is already hidden and the grid keeps its earlier state.
                            if (jsonObject.getString("success").equals("true")) {
                                JSONArray categoryArray = jsonObject.optJSONArray("data");
                                // A missing or empty data array hides the grid and shows the
                                // no-data label without clearing categoryList, so earlier items
                                // stay in the adapter but are not visible.
                                if (categoryArray != null && categoryArray.length() > 0) {
                                    categoryList.clear();
                                    // One top-level commission fee is copied into every category.
                                    // It defaults to 0.05 when absent or not numeric, so a
                                    // response without commission_fee gives each item 0.05.
                                    double commissionFee = jsonObject.optDouble("commission_fee", 0.05);
                                    for (int i = 0; i < categoryArray.length(); i++) {
                                        JSONObject obj = categoryArray.getJSONObject(i);
                                        Category category = new Category();
                                        // optString turns a missing key into an empty string, so a
                                        // row with no sub_category_id still yields a Category
                                        // whose id is empty.
                                        category.setId(obj.optString("sub_category_id"));
                                        category.setCategoryId(obj.optString("category_id"));
                                        category.setTitle(obj.optString("sub_category_name"));
                                        category.setPicture(obj.optString("sub_category_picture"));
                                        category.setDescription(obj.optString("category_description"));
                                        category.setCommissionFee(commissionFee);
                                        category.setSubCategory(true);
                                        categoryList.add(category);
                                    }
                                    categories.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    categories.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                StyleableToast.makeText(SubCategoryActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(SubCategoryActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(SubCategoryActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops IncomingRequestService on every destroy, including when a configuration change
        // recreates the activity.
        stopIncomingRequests();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProvider(JobRequest jobRequest) {
        // Status "0" opens the waiting dialog, "2" through "6" close it and open the job map, and
        // any other value, such as "1", does nothing.
        if (jobRequest.getProviderStatus().equalsIgnoreCase("0")) {
            // showWaitingDialog sets this flag, so repeated "0" events do not stack dialogs or
            // toasts. Closing the dialog clears it.
            if (!showingPendingRequest) {
                StyleableToast.makeText(this, "You have an ongoing request", R.style.AppTheme_Toast).show();
                showWaitingDialog();
            }
        } else if (jobRequest.getProviderStatus().equalsIgnoreCase("2")
                || jobRequest.getProviderStatus().equalsIgnoreCase("3")
                || jobRequest.getProviderStatus().equalsIgnoreCase("4")
                || jobRequest.getProviderStatus().equalsIgnoreCase("5")
                || jobRequest.getProviderStatus().equalsIgnoreCase("6")) {
            if (waitingDialog != null && waitingDialog.isShowing())
                waitingDialog.dismiss();
            showingPendingRequest = false;

            {
                // The request id is stored before the static guard is checked, so it is updated
                // even when JobMapActivity is already open.
                UserDataSource.getDataInstance().putRequestId(jobRequest.getRequestId());
                if(!JobMapActivity.service_ongoing)
                {
                    // Setting the static flag before starting the activity keeps repeated status
                    // events from opening several JobMapActivity screens; onCreate here resets the
                    // flag to false.
                    JobMapActivity.service_ongoing = true;
                    Intent intent_location = new Intent(this, JobMapActivity.class);
                    intent_location.putExtra("request_id", jobRequest.getRequestId());
                    Log.d("incoming", "sending  request is " + jobRequest.getRequestId());
                    startActivity(intent_location);
                }


            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the activity registers here and unregisters in onStop, provider events arrive on
        // the main thread only while it is started, and events posted while it is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFromEventBus();
    }

    private void unregisterFromEventBus() {
        // The isRegistered check keeps unregister from failing when registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void showWaitingDialog() {
        // The flag is set first so onProvider ignores further "0" events. Every call builds a
        // fresh Dialog and overwrites waitingDialog.
        showingPendingRequest = true;
        waitingDialog = new Dialog(this, R.style.AppTheme_Dialog_FullLarge);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (waitingDialog.getWindow() != null)
            waitingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        // The dialog is not cancelable, so back presses and outside touches do nothing. It closes
        // only on a non-error cancel response or on a provider status from "2" to "6".
        waitingDialog.setCancelable(false);
        Button cancel = (Button) waitingDialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds another observer on a new cancel request, and a null or error
                // response leaves the dialog open with no message.
                viewModel.cancelWaitingRequest().observe(SubCategoryActivity.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null && !response.isError()) {
                            // The dialog is hidden for any non-error response before the body is
                            // parsed, so it also closes when success is not "true", and the error
                            // text is then shown as a toast.
                            hideWaitingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                if (jsonObject.optString("success").equals("true")) {
                                    // Only a successful cancel clears the temp id and stops
                                    // IncomingRequestService.
                                    jobRequest.setTempId(null);
                                    stopIncomingRequests();
                                    StyleableToast.makeText(SubCategoryActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                                } else {
                                    StyleableToast.makeText(SubCategoryActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        if (!waitingDialog.isShowing())
            waitingDialog.show();
    }

    private void hideWaitingDialog() {
        // This also works when no dialog was ever created. The flag is cleared either way, so the
        // next "0" event can show a dialog again.
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
        showingPendingRequest = false;
    }

    public void stopIncomingRequests() {

        Intent intent = new Intent(this, IncomingRequestService.class);
        // stopService finds the service by its class, and when the service is not running the call
        // returns false and does nothing.
        intent.setAction("start");
        stopService(intent);
    }


}
