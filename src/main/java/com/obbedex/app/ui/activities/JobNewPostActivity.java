/*
 * Collects a new job request and sends it: category, sub-category, location, title, description, a
 * now-or-later type with date and time, price, base hours and a cropped photo are gathered into
 * the shared jobRequest. The request button copies the form into fields, validates them and opens
 * PaymentBottomDialog. Its confirm callback then either creates a "now" request (fetch a temporary
 * id, create the request, start IncomingRequestService, show a waiting dialog until an EventBus
 * JobRequest event arrives) or hands jobRequest to LaterBiddingActivity for a "later" request. A
 * location comes from the fused last location once GoogleApiClient connects, from GpsTracker, or
 * from a place search. Each source sets currentLatLng and calls moveLocation, which draws the
 * marker once the map is ready. Server replies arrive as JSON strings on MainViewModel LiveData
 * and are parsed in the observer callbacks.
 */
package com.obbedex.app.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obbedex.app.App;
import com.obbedex.app.R;
import com.obbedex.app.models.Card;
import com.obbedex.app.models.Category;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.GpsTracker;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.ui.adapters.CardAdapterStripe;
import com.obbedex.app.ui.adapters.ListAdapter;
import com.obbedex.app.ui.adapters.SearchLocationAdapter;
import com.obbedex.app.utils.DecimalDigitsInputFilter;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.muddzdev.styleabletoast.StyleableToast;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class  JobNewPostActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
        , LocationListener {

    /**
     * Static so that onProviderFound, closeWaitingRequest and the cancel button can all dismiss
     * the dialog built by showWaitingDialog. Each call to showWaitingDialog replaces the stored
     * dialog.
     */
    public static Dialog waitingDialog;

    @BindView(R.id.is_now)
    RadioButton is_now;

    @BindView(R.id.is_later)
    RadioButton is_later;

    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.commissionFee)
    TextView lbCommissionFee;


    @BindView(R.id.input_task_location)
    TextView input_task_location;

    @BindView(R.id.input_task_title)
    TextView input_task_title;

    @BindView(R.id.input_task_desc)
    TextView input_task_desc;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.input_task_category)
    TextView input_task_category;
    @BindView(R.id.input_task_subcategory)
    TextView input_task_subcategory;

    @BindView(R.id.input_base_hours)
    TextView input_base_hours;

    @BindView(R.id.input_distance)
    TextView input_coverage_distance;

    @BindView(R.id.input_layout_category)
    CardView input_layout_category;

    @BindView(R.id.input_layout_subcategory)
    CardView input_layout_subcategory;


    /**
     * catId and subCatId start as the launching intent's extras and are replaced by picks in the
     * category dialogs. isValidData rejects either one when it is null or empty.
     */
    private String catId, subCatId, userPrice;

    @BindView(R.id.input_task_date)
    TextView input_task_date;

    @BindView(R.id.input_task_time)
    TextView input_task_time;

    @BindView(R.id.input_task_note)
    TextView input_task_note;

    @BindView(R.id.input_task_pay)
    TextView input_task_pay;

    @BindView(R.id.input_price)
    TextView input_price;

    /**
     * Static and shared with PaymentBottomDialog, which reads it in onViewCreated and writes it on
     * every selection. The value therefore carries over from one dialog instance to the next. It
     * starts as "COD".
     */
    public static String paymentMode = "COD";

    DatePickerDialog pickerDialog;

    @BindView(R.id.preview_photo)
    ImageView previewPhoto;


    /**
     * Used both as the storage permission request code in getImageFromLocal and as the image
     * chooser's activity request code checked in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    /**
     * getJobData fills these from the form and isValidData reads them. They start empty so that
     * the equals("") checks never meet null.
     */
    private String imagePath = "", address = "", title = "", description = "", date = "", time = "", type = "", note = "", pay = "";

    private MainViewModel viewModel;
    private JobRequest jobRequest;
    private List<Category> categories = new ArrayList<>();
    private List<Category> subCategories = new ArrayList<>();
    private ArrayList<Card> cardDetails = new ArrayList<>();

    @Nullable
    private SearchLocationAdapter adapter;

    public JobNewPostActivity() {
        // jobRequest exists from construction, so every click handler and callback writes into the
        // same object until it is sent.
        jobRequest = new JobRequest();
    }

    private File profileImageFile, cropProfileImageFile;
    private Uri imageUri;
    /**
     * The single working moment for a later request. onCreate moves it one day ahead, the date
     * dialog sets its day, and validateTime sets its hour and minute before formatting it for the
     * server.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Copies a picked date into calendar if the dialog delivers it. onDateClicked also installs
     * its own positive button, which reads the picker directly.
     */
    private DatePickerDialog.OnDateSetListener dateListener = (picker, year, month, dayOfMonth) -> {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, dayOfMonth);
    };
    /**
     * Written only by the date dialog's OK button and read by isTimePast. They stay 0 until a date
     * is picked.
     */
    private int selectedYear;
    private int selectedDay;
    private int selectedMonth;
    private String selectedDate;
    private String selectedTime;
    /**
     * Written by timeListener and read by validateTime and isTimePast.
     */
    private int selectedHour;
    private int selectedMinute;

    /**
     * The first location permission grant fetches the fused last location and clears this flag.
     * Every later grant reopens the location dialog instead.
     */
    private boolean needsCurrentLocation = true;

    /**
     * Backs the SearchLocationAdapter of the open location dialog. A new list is made each time
     * the dialog opens, so earlier predictions do not show.
     */
    private List<String> locationList;

    private FusedLocationProviderClient fusedLocationClient;

    // google
    private GoogleApiClient googleApiClient;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    private LatLng searchLatLng;
    LocationRequest locationrequest;

    Location location;

    /**
     * Filled from the reply to getTempRequestId and attached by createJobRequestLater. It stays
     * empty until such a reply arrives.
     */
    String tempRequestId = "";

    @OnClick(2131296622)
    public void onDefault() {
        is_now.setChecked(true);
        is_later.setChecked(false);
        input_task_date.setVisibility(View.GONE);
        input_task_time.setVisibility(View.GONE);
        jobRequest.setType("1");

        getTempRequestId("1");
    }

    @OnClick(R.id.is_later)
    public void onLater() {
        is_now.setChecked(false);
        is_later.setChecked(true);
        input_task_date.setVisibility(View.VISIBLE);
        input_task_time.setVisibility(View.VISIBLE);
        jobRequest.setType("2");
        // getJobData sets the type from the radio buttons but fetches no id, so tempRequestId only
        // holds a value after this handler or onDefault has received a successful reply.
        getTempRequestId("2");
    }

    @OnClick(R.id.input_task_category)
    public void onTaskCategoryClicked() {
        Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView list = dialog.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        final ListAdapter adapter = new ListAdapter(this, categories);
        list.setAdapter(adapter);
        adapter.setCategoryListener(new ListAdapter.CategoryListener() {
            @Override
            public void setCategory(Category category) {
                catId = category.getId();
                input_task_category.setText(category.getTitle());
                jobRequest.setCategoryId(catId);
                // Every pick starts a new getSubCategories request with its own observer. The
                // dialog closes only when a reply succeeds. An error reply or a parse failure
                // shows a message and finishes the whole activity.
                viewModel.getSubCategories(catId).observe(JobNewPostActivity.this, response -> {
                    if (response != null && !response.isError()) {
                        input_layout_subcategory.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.getString("success").equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A missing or empty "data" array leaves the previous
                                // subCategories untouched, because clear runs only inside this
                                // branch.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    subCategories.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        Category cat = new Category();
                                        cat.setId(json.optString("sub_category_id"));
                                        cat.setCategoryId(json.optString("category_id"));
                                        cat.setTitle(json.optString("sub_category_name"));
                                        cat.setPicture(json.optString("sub_category_picture"));
                                        cat.setDescription(json.optString("category_description"));
                                        cat.setSubCategory(true);
                                        subCategories.add(cat);
                                    }
                                }
                            } else {
                                StyleableToast.makeText(JobNewPostActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        StyleableToast.makeText(JobNewPostActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                        finish();
                    }
                });
                // Only the displayed text is cleared here. subCatId and jobRequest keep the
                // previous sub-category until a new one is picked.
                if (input_task_subcategory != null) {
                    input_task_subcategory.setText("");
                }
            }

            @Override
            public void setSubCategory(Category category) {
                //nothing
            }
        });
        dialog.show();
    }

    @OnClick(R.id.input_task_subcategory)
    public void onTaskSubCategoryCliked() {
        Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView list = dialog.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        final ListAdapter adapter = new ListAdapter(this, subCategories);
        list.setAdapter(adapter);
        adapter.setCategoryListener(new ListAdapter.CategoryListener() {

            @Override
            public void setCategory(Category category) {
            }

            @Override
            public void setSubCategory(Category category) {
                dialog.dismiss();
                subCatId = category.getId();
                jobRequest.setSubCategoryId(subCatId);
                input_task_subcategory.setText(category.getTitle());
                if (getSupportActionBar() != null) {
                    // The title change is posted to the toolbar's queue, so it runs on the UI
                    // thread after the current click handling finishes.
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            collapsingToolbar.setTitle(category.getTitle());
                            toolbar.setTitle(category.getTitle());
                        }
                    });
                    Glide.with(JobNewPostActivity.this).load(category.getPicture()).into(cover);
                    // The status bar colour is taken from the intent's "picture" extra, not from
                    // the chosen sub-category's picture. generateStatusBarColor also sets cover
                    // from that image once it loads.
                    generateStatusBarColor(getIntent().getStringExtra("picture"));
                }
            }
        });
        dialog.show();
    }

    /**
     * Location dialog with three exits. Back closes it. "Current location" uses GpsTracker. Typing
     * queries place predictions. Each successful path sets the latitude and longitude on
     * jobRequest, sets currentLatLng and redraws the marker. adapter is non-null only while this
     * dialog is open.
     */
    @OnClick(2131296606)
    public void onLocationCardClicked() {
        Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location_search);

        ImageView backButton = dialog.findViewById(R.id.iv_back);
        TextView currentLocationButton = dialog.findViewById(R.id.current_location);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                adapter = null;
            }
        });

        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GpsTracker is created on each tap and released with stopUsingTracking only on
                // the success path.
                GpsTracker gpsTracker = new GpsTracker(JobNewPostActivity.this);
                try {
                    if (ContextCompat.checkSelfPermission(JobNewPostActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (gpsTracker.isCanGetLocation()) {
                            double latitude = gpsTracker.getLatitude();
                            double longitude = gpsTracker.getLongitude();
                            searchLatLng = new LatLng(latitude, longitude);
                            String address = viewModel.getCompleteAddressString(latitude, longitude, JobNewPostActivity.this);

                            // The shown text drops everything after the last comma of the full
                            // address: "12 Main St, Springfield, US" becomes "12 Main St,
                            // Springfield".
                            input_task_location.setText(address.substring(0, address.lastIndexOf(",")));
                            adapter = null;
                            gpsTracker.stopUsingTracking();
                            dialog.cancel();
                            jobRequest.setLatitde(latitude);
                            jobRequest.setLongitude(longitude);

                            currentLatLng = new LatLng(latitude, longitude);

                            moveLocation();


                        } else {
                            gpsTracker.showSettingsAlert();
                        }

                    } else {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(JobNewPostActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showShortToast(JobNewPostActivity.this, "Perhaps your GPS is turned off, This feature won't work without GPS");
                }

            }
        });
        EditText editText = (EditText) dialog.findViewById(R.id.auto_search);
        RecyclerView listByAutoSearch = (RecyclerView) dialog.findViewById(R.id.location_search);
        listByAutoSearch.setHasFixedSize(true);
        listByAutoSearch.setLayoutManager(new LinearLayoutManager(this));
        locationList = new ArrayList<>();

        adapter = new SearchLocationAdapter(this, locationList);
        listByAutoSearch.setAdapter(adapter);
        adapter.setOnLocationItemClickedListener(new SearchLocationAdapter.OnLocationItemClickedListener() {
            @Override
            public void onLocationItemClicked(String location) {
                input_task_location.setText(location);
                // The prediction text is geocoded. On null the text has already been set, but
                // jobRequest keeps its old coordinates and the dialog just closes with a message.
                searchLatLng = viewModel.getLatLngFromAddress(location, JobNewPostActivity.this);
                if (searchLatLng != null) {
                    dialog.dismiss();
                    adapter = null;
                    jobRequest.setLatitde(searchLatLng.latitude);
                    jobRequest.setLongitude(searchLatLng.longitude);

                    Log.i("lattt11==========", String.valueOf(searchLatLng.latitude));
                    Log.i("lonnn222==========", String.valueOf(searchLatLng.longitude));

                    currentLatLng = new LatLng(searchLatLng.latitude, searchLatLng.longitude);

                    moveLocation();

                } else {
                    dialog.dismiss();
                    StyleableToast.makeText(JobNewPostActivity.this, getString(R.string.address_couldnt_get), R.style.AppTheme_Toast).show();
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change lowercases the query and starts its own getAddress request and
                // observer. Each reply replaces the whole locationList with the "description" of
                // every prediction.
                String strSearch = s.toString().toLowerCase(Locale.getDefault());
                viewModel.getAddress(strSearch).observe(JobNewPostActivity.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null && !response.isError()) {
                            try {

                                JSONObject jsonObject = new JSONObject(response.getResponseString());

                                JSONArray jsonArray = jsonObject.optJSONArray("predictions");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    locationList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.optJSONObject(i);
                                        locationList.add(json.getString("description"));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A reply with no predictions empties the list, so stale
                                    // suggestions disappear.
                                    locationList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }

    @OnClick(R.id.preview_photo)
    public void onPreviewPhoto() {
        getImageFromLocal();
    }

    public void getImageFromLocal() {
        // Without storage permission it only requests the permission with IMAGE_REQUEST_CODE. With
        // the permission it opens the source chooser at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    IMAGE_REQUEST_CODE);
        } else {
            loadImage();
        }
    }

    public void loadImage() {
        // Builds a chooser whose main entry is a gallery GET_CONTENT for images. Every camera
        // activity on the device is added as an extra entry that writes into imageUri.
        // onActivityResult later tells the two apart by the result intent.
        try {
            // imageUri must be set before the camera intents are built. If createImageFile throws,
            // imageUri keeps its previous value.
            profileImageFile = createImageFile();
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", profileImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<Intent> otherImageCaptureIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listResolvedCamera = getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listResolvedCamera) {
            String packageName = res.activityInfo.packageName;
            // One explicit intent per resolved camera activity, so the chooser lists each camera
            // app separately and each gets EXTRA_OUTPUT.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            otherImageCaptureIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                otherImageCaptureIntents.toArray(new Parcelable[otherImageCaptureIntents.size()]));

        startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
    }

    private File createImageFile() throws IOException {
        // createTempFile creates an empty .jpg in the app's external Pictures directory and puts a
        // random string between prefix and suffix. imagePath therefore holds only the prefix,
        // until handleCropResult replaces it with the cropped file's path.
        String imageFileName = Util.getUniqueImageFileName();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)  /* directory */
        );
        imagePath = imageFileName;
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isCamera;
        switch (requestCode) {
            // A cancelled chooser crops nothing. A null result, a result without action or URI,
            // or the ACTION_IMAGE_CAPTURE action means a camera took the picture into imageUri.
            // Otherwise the gallery's returned URI is cropped.
            case IMAGE_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = data.getData() == null;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                beginCrop(isCamera ? imageUri : data.getData());
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(data);
                break;
            // The cropped image, or UCrop's error result, comes back here under UCrop's request code.
            case UCrop.REQUEST_CROP:
                if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(data);
                    break;
                }
                handleCropResult(data);
                break;
        }
    }

    private void beginCrop(Uri source) {
        // The crop writes to a new temp file and is locked to a 1:1 square. UCrop starts its
        // activity with UCrop.REQUEST_CROP, and the result comes back through onActivityResult.
        try {
            cropProfileImageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri destination = Uri.fromFile(cropProfileImageFile);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropFrame(true);
        options.setCropGridColor(ContextCompat.getColor(this, R.color.colorAccent));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }

    private void handleCropResult(Intent result) {
        // Resolves UCrop's output URI to a file path, shows it in previewPhoto and stores it as
        // jobRequest's preview image. A null intent or null output changes nothing.
        if (result == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            imagePath = getRealPathFromURI(resultUri);
            previewPhoto.setVisibility(View.VISIBLE);
            previewPhoto.setBackground(null);
            jobRequest.setPreviewImage(imagePath);
            Glide.with(this).load(imagePath).into(previewPhoto);
        } else {
            Log.e("CROP ERROR", "Failed to Crop");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("CROPERROR", "handleCropError: ", cropError);
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        // The crop destination is a file URI from beginCrop, which has no content provider, so
        // query returns null and the URI's path is used. A content URI instead reads the DATA
        // column of its first row.
        String path;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(index);
            cursor.close();
        }
        return path;
    }

    @OnClick(2131296609)
    public void onPayClicked() {
        PaymentBottomDialog dialog = PaymentBottomDialog.newInstance(this, cardDetails);
        dialog.setOnUpdatePaymentModeListener(mode -> {
            // An empty mode only shows a message. No request is sent.
            if (mode.equals("")) {
                StyleableToast.makeText(JobNewPostActivity.this, JobNewPostActivity.this.getString(R.string.please_choose_payment), R.style.AppTheme_Toast).show();
            } else {
                // The field shows the mode in upper case, and jobRequest stores the trimmed text
                // lowered again: "card" is shown as "CARD" and sent as "card".
                input_task_pay.setText(mode.toUpperCase());

                jobRequest.setPaymentType(input_task_pay.getText().toString().trim().toLowerCase());
                viewModel.updatePaymentMode(mode.toLowerCase());

                if (jobRequest.getType() != null)
                    viewModel.getTempRequest(jobRequest.getType(), jobRequest);

                pay = input_task_pay.getText().toString().trim();

                // Type "1" shows the waiting dialog first, so it covers the screen while the
                // chained server calls in createJobRequestNow run. Type "2" goes to bidding
                // without waiting. Any other type shows a message.
                if (jobRequest.getType().equalsIgnoreCase("1")){
                    showWaitingDialog();
                    createJobRequestNow();
                }
                else if (jobRequest.getType().equalsIgnoreCase("2")){
                    createJobRequestLater();
                }else{
                    StyleableToast.makeText(JobNewPostActivity.this, JobNewPostActivity.this.getString(R.string.enter_type), R.style.AppTheme_Toast).show();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "SUB");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    private void getTempRequestId(String type) {
        // Only a successful reply is used: its temp_request_id goes into both tempRequestId and
        // jobRequest. Failed responses and JSON errors leave the previous id in place.
        viewModel.getTempRequest(type, jobRequest).observe(this, response -> {
            if (response != null && !response.isError()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    if (jsonObject.optString("success").equals("true")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        tempRequestId = data.optString("temp_request_id");
                        jobRequest.setTempId(data.optString("temp_request_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.input_task_date)
    public void onDateClicked() {
        pickerDialog = new DatePickerDialog(this, R.style.AppTheme_Dialog_Picker, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        pickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());

        pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // hadDate is read before selectedDate is overwritten, so a first pick keeps any
                // time text and only a change of an already picked date clears it.
                boolean hadDate = selectedDate != null && selectedDate.trim().length() > 0;
                selectedDay = pickerDialog.getDatePicker().getDayOfMonth();
                selectedMonth = pickerDialog.getDatePicker().getMonth();
                selectedYear = pickerDialog.getDatePicker().getYear();
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DATE, selectedDay);
                String formattedDate = sdf.format(calendar.getTime());

                input_task_date.setText(formattedDate);
                selectedDate = formattedDate;
                // jobRequest's date-time was formatted in validateTime with the old date, so the
                // time text is cleared to force a new time pick that formats the new date.
                if (hadDate && input_task_time.getText().toString().length() > 0) {
                    Util.showShortToast(this, "Date was changed. Please enter new time");
                    input_task_time.setText("");
                }
            }
        });
        pickerDialog.show();
    }

    @OnClick(R.id.input_task_time)
    public void onTimeClicked() {
        new TimePickerDialog(this, R.style.AppTheme_Dialog_Picker,
                timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        // Keeps the picked hour and minute for isTimePast and passes them to validateTime, which
        // accepts or rejects the time.
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            selectedHour = hour;
            selectedMinute = minute;
            validateTime();
        }
    };

    /**
     * Code 100 is the location permission request. A grant either fetches the current location
     * (first time) or reopens the location dialog. A denial asks again at once, unless the user
     * chose not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array means the request was interrupted, and nothing happens.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (needsCurrentLocation) {
                        needsCurrentLocation = false;
                        getCurrentFineLocation();
                    } else
                        onLocationCardClicked();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cardDetails.clear();
        viewModel.getCards().observe(this, response -> {
            if (response != null && !response.isError()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("card");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                if (json.optString("is_default").equals("1")) {
                                    Card card = new Card(json.optString("id"), json.optString("last_four"), false, json.optString("card_type"));
                                    cardDetails.add(card);

                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_job_post);
        ButterKnife.bind(this);

        // A disabled GPS only shows a message. The screen still loads.
        if (!Util.isGpsEnabled(this)) {
            Util.showShortToast(this, getString(R.string.enable_gps));
        }
        // Moving calendar one day ahead makes the date dialog open on tomorrow.
        calendar.add(Calendar.DATE, 1);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // Its connection leads to onConnected, which loads the map and the first location.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        catId = getIntent().getStringExtra("category_id");
        subCatId = getIntent().getStringExtra("sub_category_id");
        userPrice = getIntent().getStringExtra("user_price");
        setSupportActionBar(toolbar);
        // commission_fee is a fraction, and both shares are truncated to int: 0.125 gives 12.5,
        // shown as "12" and "87" (100 - 12.5 = 87.5). A missing extra shows "0" and "100".
        double percent = getIntent().getDoubleExtra("commission_fee", 0) * 100;
        lbCommissionFee.setText(getString(R.string.commission_fee_percent_info, ((int) percent) + "", ((int) (100 - percent)) + ""));
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Nunito-Regular.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(font);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("category_fragment") + getResources().getString(R.string.space));
            // Finds the first TextView child of the toolbar and stretches it to full width with
            // centred gravity. The 80-pixel right padding offsets the home arrow on the left.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    TextView title = (TextView) toolbar.getChildAt(i);
                    title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    title.setPadding(0, 0, 80, 0);
                    title.setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        is_now.setChecked(true);
        is_later.setChecked(false);


        input_price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12, 2)});

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Categories are loaded only when the activity was started with "fromPost". Otherwise
        // catId and subCatId stay as the extras gave them.
        if (getIntent().hasExtra("fromPost")) {
            viewModel.getCategories().observe(this, response -> {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.getString("success").equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    categories.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        Category cat = new Category();
                                        cat.setId(json.optString("category_id"));
                                        cat.setTitle(json.optString("category_name"));
                                        cat.setPicture(json.optString("category_picture"));
                                        cat.setSubCategory(false);
                                        categories.add(cat);
                                    }
                                    // The category card becomes visible only when at least one
                                    // category arrived.
                                    input_layout_category.setVisibility(View.VISIBLE);
                                }
                            } else {
                                StyleableToast.makeText(JobNewPostActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        StyleableToast.makeText(JobNewPostActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                        finish();
                    }
                }
            });
        }

        // jobRequest starts with the extras' ids and price. getJobData later overwrites the price
        // with input_price's text.
        jobRequest.setCategoryId(catId);
        jobRequest.setSubCategoryId(subCatId);
        jobRequest.setPrice(userPrice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderFound(JobRequest jobRequest) {
        if (jobRequest == null) {
            stopIncomingRequests();
            StyleableToast.makeText(this, getString(R.string.request_rejected_provider), R.style.AppTheme_Toast).show();
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        } else if (jobRequest.getProviderStatus().equals("2")) {
            //provider found
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            UserDataSource.getDataInstance().putRequestId(jobRequest.getRequestId());
            JobMapActivity.service_ongoing = true;
            Intent intent = new Intent(JobNewPostActivity.this, JobMapActivity.class);
            intent.putExtra("request_id", jobRequest.getRequestId());
            startActivity(intent);
        }
    }

    @OnClick(2131296317)
    public void onRequestButtonClicked() {
        getJobData();
        if (isValidData()) {
            onPayClicked();

        }
    }

    private void getJobData() {
        // type holds the visible label of the checked radio button, which isValidData compares
        // with the "now" and "later" strings. jobRequest gets the code "1" or "2" instead.
        address = input_task_location.getText().toString().trim();
        title = input_task_title.getText().toString().trim();
        description = input_task_desc.getText().toString().trim();
        if (is_now.isChecked()) {
            type = is_now.getText().toString();
            jobRequest.setType("1");
        } else {
            type = is_later.getText().toString();
            jobRequest.setType("2");
        }
        note = input_task_note.getText().toString().trim();
        date = input_task_date.getText().toString().trim();
        time = input_task_time.getText().toString().trim();
        jobRequest.setPrice(input_price.getText().toString());
        jobRequest.setBaseHours(input_base_hours.getText().toString());
        jobRequest.setAddress(input_task_location.getText().toString().trim());
        jobRequest.setDescription(input_task_desc.getText().toString().trim());
        jobRequest.setTitle(input_task_title.getText().toString().trim());
        jobRequest.setNote(input_task_note.getText().toString().trim());
        jobRequest.setDistance(input_coverage_distance.getText().toString());

    }

    private boolean isValidData() {
        // Checks run in a fixed order and stop at the first failure, so only one message shows.
        // Date and time are required only when type matches the "later" label.
        if (catId == null || catId.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_category), R.style.AppTheme_Toast).show();
            return false;
        } else if (subCatId == null || subCatId.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_subcategory), R.style.AppTheme_Toast).show();
            return false;
        } else if (address.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_location), R.style.AppTheme_Toast).show();
            return false;
        } else if (title.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_title), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_type), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equalsIgnoreCase(getString(R.string.later)) && (date.length() <= 0 || date.equals(""))) {
            StyleableToast.makeText(this, getString(R.string.enter_date), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equalsIgnoreCase(getString(R.string.later)) && (time.length() <= 0 || time.equals(""))) {
            StyleableToast.makeText(this, getString(R.string.enter_time), R.style.AppTheme_Toast).show();
            return false;
        } else if (description.equals("")) {
            StyleableToast.makeText(this, getString(R.string.enter_desc), R.style.AppTheme_Toast).show();
            return false;
        } else if (jobRequest.getPrice() == null || jobRequest.getPrice().length() == 0) {
            StyleableToast.makeText(this, getString(R.string.enter_price), R.style.AppTheme_Toast).show();
            return false;
        } else if (jobRequest.getBaseHours() == null || jobRequest.getBaseHours().length() == 0) {
            StyleableToast.makeText(this, getString(R.string.enter_base_hours), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equalsIgnoreCase(getString(R.string.now)) || !isTimePast()) {
            return true;
        } else return false;
    }

    private boolean validateTime() {

        // current date & time
        Calendar currentCal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);

        if (calendar.getTimeInMillis() > currentCal.getTimeInMillis()) {
            jobRequest.setDateTime(serverTimeFormat.format(calendar.getTime()));
            input_task_time.setText(timeFormat.format(calendar.getTime()));
            return true;
        }
        StyleableToast.makeText(this, getString(R.string.select_later_time), R.style.AppTheme_Toast).show();
        return false;
    }

    private boolean isTimePast() {
        // Rebuilds the moment on a fresh calendar from the selected fields, whose seconds are the
        // current ones, and compares it with now. A past moment shows a message and returns true.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());

        if (cal.compareTo(currentDate) < 0) {
            Toast.makeText(JobNewPostActivity.this, getString(R.string.select_later_time), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void createJobRequestNow() {

        Log.i("aaaa===", "111");

        viewModel.getTempRequest("1", jobRequest).observe(this, response -> {

            if (response != null) {
                Log.i("aaaa===", "11122");

                if (!response.isError()) {
                    try {
                        Log.i("aaaa===", "11133");

                        JSONObject mainObject = new JSONObject(response.getResponseString());
                        if (mainObject.optString("success").equals("true")) {
                            JSONObject data = mainObject.optJSONObject("data");

                            // The new temporary id is stored on jobRequest before the nested
                            // createJobRequestNow call sends the object.
                            jobRequest.setTempId(data.optString("temp_request_id"));

                            Log.i("address==", jobRequest.getAddress());
                            Log.i("latitude===", String.valueOf(jobRequest.getLatitde()));
                            Log.i("longtitude===", String.valueOf(jobRequest.getLongitude()));

                            viewModel.createJobRequestNow(jobRequest).observe(this, responseMain -> {
                                if (responseMain != null && !responseMain.isError()) {
                                    try {
                                        Log.i("aaaa===", "111444");
                                        JSONObject object = new JSONObject(responseMain.getResponseString());
                                        Log.i("aaaaa=", responseMain.getResponseString());
                                        if (object.optString("success").equals("true")) {

                                            Intent intent = new Intent(JobNewPostActivity.this, IncomingRequestService.class);
                                            intent.setAction("start");
                                            startService(intent);

                                        } else {
                                            Log.i("aaaa===", "111555");

                                            closeWaitingRequest();
                                            Log.i("aaaa===", "1116666");

                                            StyleableToast.makeText(this, object.optString("error"), R.style.AppTheme_Toast).show();
                                        }
                                    } catch (JSONException je) {
                                        Log.i("aaaa===", "1117777");

                                        je.printStackTrace();
                                        closeWaitingRequest();
                                    }
                                } else {
                                    closeWaitingRequest();
                                }
                            });

                        } else {
                            Log.i("aaaa===", "111888");

                            closeWaitingRequest();

                            StyleableToast.makeText(this, mainObject.optString("error"), R.style.AppTheme_Toast).show();
                        }

                    } catch (JSONException je) {
                        Log.i("aaaa===", "111999");

                        je.printStackTrace();
                        closeWaitingRequest();
                    }

                } else {
                    // On an error response the message comes from the response's Error object
                    // rather than the JSON body.
                    closeWaitingRequest();
                    StyleableToast.makeText(this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                }

            } else {
                {
                    closeWaitingRequest();
                }
            }
        });
    }

    /** Closes the waiting dialog, if it is open, and clears the temporary id of the request. */
    private void closeWaitingRequest() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        jobRequest.setTempId("");
    }

    private void createJobRequestLater() {
        // Uses the id from the last successful getTempRequestId reply, which is empty if none
        // arrived. jobRequest goes to LaterBiddingActivity as the "request_meta_id" extra, which
        // putExtra accepts only because JobRequest is Parcelable or Serializable.
        jobRequest.setTempId(tempRequestId);
        Log.i("getadd",jobRequest.getAddress());
        Intent intent = new Intent(this, LaterBiddingActivity.class);
        intent.putExtra("request_meta_id", jobRequest);
        startActivity(intent);
    }

    public void showWaitingDialog() {
        // A full-screen dialog that cannot be cancelled, so only onProviderFound,
        // closeWaitingRequest or its own cancel button close it.
        waitingDialog = new Dialog(this, R.style.AppTheme_Dialog_FullLarge);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (waitingDialog.getWindow() != null) {
            waitingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.setCancelable(false);
        Button buttonCancel = waitingDialog.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling asks the server first. On success the service stops and MainActivity
                // restarts with a cleared task. A "success" other than "true" closes the dialog
                // and shows the server error. A failed response or bad JSON leaves the dialog
                // open.
                viewModel.cancelWaitingRequest().observe(JobNewPostActivity.this, response -> {
                    if (response != null && !response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                closeWaitingRequest();

                                stopIncomingRequests();
                                Intent intent = new Intent(JobNewPostActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                if (waitingDialog != null && waitingDialog.isShowing()) {
                                    waitingDialog.dismiss();

                                }
                                StyleableToast.makeText(JobNewPostActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(Response.Error error) {
        App.getInstance().cancelAllRequests();
        if (error != null) {

            Log.d("logout", "logout");
            EventBus.getDefault().unregister(this);

            StyleableToast.makeText(JobNewPostActivity.this, error.getErrorMessage(), R.style.AppTheme_Toast).show();
        }

        // The string switch throws NullPointerException if getLoginBy returns null. Each case
        // clears the first-time-login flag before going to SplashActivity.
        switch (UserDataSource.getDataInstance().getLoginBy()) {
            case "google":
                signOutGoogle();
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
            case "facebook":
                logoutfromFacebook();
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
            default:
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
        }
        viewModel.doLogout();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle("Discard")
                .setMessage("Details you entered will be discarded. Sure to continue?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Yes", (dialog, which) -> {
                    finish();
                })
                .setNegativeButton("No", null)
                .create().show();
    }

    public void signOutGoogle() {
        // Revokes Google access through MainActivity's static client. The result is only logged.
        Auth.GoogleSignInApi.revokeAccess(MainActivity.googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.d("GOOGLESTATUS", status.toString());
                    }
                });
    }

    public void logoutfromFacebook() {
        // With no current token nothing happens. Otherwise a Graph API DELETE on /me/permissions
        // revokes the app's permissions, and the local LoginManager logout runs in its completion
        // callback.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null)
            return;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterFromEventBus();
    }

    private void unRegisterFromEventBus() {
        // Guarded because stopIncomingRequests or logout may already have unregistered the
        // activity before onDestroy runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void stopIncomingRequests() {
        // stopService matches the service by its class, so the "start" action on this intent plays
        // no part in stopping it.
        unRegisterFromEventBus();
        Intent intent = new Intent(this, IncomingRequestService.class);
        intent.setAction("start");
        stopService(intent);
    }

    /**
     * A bottom sheet for choosing card or cash. The cards arrive as a Serializable argument, and
     * the choice leaves through UpdatePaymentModeListener. The static context holds the activity
     * passed to the last newInstance call and is used by the card adapter and the messages.
     */
    public static class PaymentBottomDialog extends BottomSheetDialogFragment {

        private static final String CARDS = "cards";
        @BindView(R.id.nocardLayout)
        LinearLayout nocardLayout;

        @BindView(R.id.card)
        ImageButton card;
        @BindView(R.id.cod)
        ImageButton cod;

        @BindView(R.id.cardList)
        RecyclerView cardList;
        @BindView(R.id.confirm)
        Button confirm;

        @BindView(R.id.cancel2)
        Button cancel;

        @BindView(R.id.addcard)
        Button addcard;

        private CardAdapterStripe adapter;
        private static JobNewPostActivity context;
        private List<Card> cards;
        /**
         * Set by the card and cash selections. onConfirmClicked replaces it from UserDataSource's
         * card type before handing it to the listener.
         */
        String mode = "";

        UpdatePaymentModeListener listener;

        static PaymentBottomDialog newInstance(Context activity, List<Card> cards) {
            PaymentBottomDialog paymentBottomDialog = new PaymentBottomDialog();
            Bundle bundle = new Bundle();
            context = (JobNewPostActivity) activity;
            // cardDetails is an ArrayList, so the Serializable cast succeeds, and the list
            // survives in the arguments if the fragment is recreated.
            bundle.putSerializable(CARDS, (Serializable) cards);
            paymentBottomDialog.setArguments(bundle);
            return paymentBottomDialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                cards = (List<Card>) getArguments().getSerializable(CARDS);
                Log.i("card1133", String.valueOf(cards.size()));
            }
        }

        public void setOnUpdatePaymentModeListener(UpdatePaymentModeListener listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.dialog_choose_payment, container, false);

            ButterKnife.bind(this, root);

            // An empty or missing card list shows the no-card layout, with its add option, in
            // place of the list.
            if (cards == null || cards.size() < 1) {
                nocardLayout.setVisibility(View.VISIBLE);
            } else {
                nocardLayout.setVisibility(View.GONE);

            }


            return root;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (paymentMode.equalsIgnoreCase("CARD")) {
                cardSelected();
            } else if (paymentMode.equalsIgnoreCase("COD")) {
                codSelected();
            }

            cardSelected();

            // Sets only paymentMode. onConfirmClicked accepts a card payment only when
            // UserDataSource's card type is "Card", which this handler does not write.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paymentMode = "CARD";
                    cardSelected();
                }
            });

            cod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing "Cash" as the card type is what makes onConfirmClicked accept the
                    // cash choice.
                    paymentMode = "COD";
                    UserDataSource.getDataInstance().setCardType("Cash");
                    codSelected();
                }
            });
        }

        private void codSelected() {
            mode = "cod";
            paymentMode = "COD";
            confirm.setEnabled(true);
        }

        private void cardSelected() {
            // The list's layout and a new CardAdapterStripe over the same cards are rebuilt on
            // every call.
            cardList.setVisibility(View.VISIBLE);
            cardList.setHasFixedSize(true);
            cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
            cardList.setItemAnimator(new DefaultItemAnimator());
            adapter = new CardAdapterStripe(context, cards, CardAdapterStripe.SMALL);
            cardList.setAdapter(adapter);
            confirm.setEnabled(true);
            mode = "card";
            paymentMode = "CARD";
        }



        @OnClick(R.id.editCard)
        public void editCards() {
            addCards();
        }

        @OnClick(R.id.addcard)
        public void addCards() {
            startActivity(new Intent(getActivity(), CardActivityStripe.class));
            dismiss();
        }

        @OnClick(R.id.confirm)
        public void onConfirmClicked() {
            Log.i("cancel", "confirm");

            if (listener !=null){
                String cardReceived= UserDataSource.getDataInstance().getCardType();
                if (cardReceived!=null&&cardReceived.equals("Cash")){
                    mode = "cod";
                    paymentMode = "COD";
                    dismissAllowingStateLoss();
                } else if (cardReceived!=null&&cardReceived.equals("Card")){
                    mode = "card";
                    paymentMode = "CARD";
                    dismissAllowingStateLoss();
                }
                else{
                    StyleableToast.makeText(context, "Please select your payment", R.style.AppTheme_Toast).show();
                    return;
                }
                // The stored card type is reset to an empty string, so the next sheet needs a
                // fresh selection before confirm passes.
                UserDataSource.getDataInstance().setCardType("");
               listener.updatePayment(mode);
            }
        }

        @OnClick(R.id.cancel2)
        public void onCancelClicked2() {
            Log.i("cancel", "cancel");

            dismiss();
        }

        interface UpdatePaymentModeListener {
            void updatePayment(String mode);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void generateStatusBarColor(String url) {
        supportPostponeEnterTransition();
        Glide.with(this).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                supportPostPonedTransition(cover);
                cover.setImageDrawable(resource);
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                Palette palette = Palette.from(bitmap).generate();
                getWindow().setStatusBarColor(Util.getDarkColorForStatusBar((palette.getMutedColor(getResources().getColor(R.color.colorPrimary))), 0.8f));
                collapsingToolbar.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
            }
        });
    }

    private void supportPostPonedTransition(final View sharedView) {
        // A one-time pre-draw listener: it removes itself, then starts the postponed transition,
        // and returns true so the frame still draws.
        sharedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        locationrequest = LocationRequest.create();
        locationrequest.setInterval(3000);
        locationrequest.setFastestInterval(2000);
        locationrequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        getCurrentFineLocation();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void getCurrentFineLocation(){
        // The last known location can be null when none is cached, and then nothing changes.
        // Without permission, code 100 is requested, and its grant calls back here while
        // needsCurrentLocation is still true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location!=null)
                        getAddressFromLatLongLocation(location.getLatitude(),location.getLongitude());
                }
            });

        }  else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location!=null){
            this.location = location;
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            moveLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMapRef) {
        googleMap = googleMapRef;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        moveLocation();
    }

    public void getLocationFromAddress(Context context, String sourceAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> listaddr;
        try {
            Log.i("findLocation===",sourceAddress);

            listaddr = coder.getFromLocationName(sourceAddress, 5);
            if(listaddr == null || listaddr.size() ==0) return;
            Address locData = listaddr.get(0);

            currentLatLng = new LatLng(locData.getLatitude(), locData.getLongitude());

            Log.i("lattt==========", String.valueOf(locData.getLatitude()));
            Log.i("lonnn==========", String.valueOf(locData.getLongitude()));

            jobRequest.setLatitde(locData.getLatitude());
            jobRequest.setLongitude(locData.getLongitude());
            moveLocation();


        } catch (IOException e ) {
            e.printStackTrace();
        }

    }

    private void getAddressFromLatLongLocation(double lat, double lng) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> list;
        try {
            list = geocoder.getFromLocation(lat, lng,1);
            if (list==null||list.size()==0) return;
            Address address = list.get(0);
            String addressString = address.getAddressLine(0);
            input_task_location.setText(addressString);
            jobRequest.setLatitde(lat);
            jobRequest.setLongitude(lng);

            currentLatLng = new LatLng(lat, lng);

            moveLocation();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    Marker serviceMarker;

    /**
     * The latest chosen position. It stays null until the first location arrives from any source,
     * and moveLocation does nothing while it is null.
     */
    LatLng currentLatLng=null;

    /**
     * The only marker drawn by moveLocation. The old one is removed before a new one is added.
     */
    Marker currentMarker;


    /**
     * Needs both the map and currentLatLng. Either can arrive first, so both paths call this. The
     * marker is titled with the location text, or a fallback string when that is empty.
     */
    public void moveLocation() {

        if (googleMap == null)
            return;

        if (currentLatLng == null) {
            return;
        }

        // The title is read when the marker is drawn, so it shows whatever location text is set at
        // that moment.
        String memberAddress =null;
        if (input_task_location!=null){
            memberAddress= input_task_location.getText().toString();
        }

        if (memberAddress == null || memberAddress.length() == 0)
            memberAddress = getString(R.string.tasklocation);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLatLng);
        markerOptions.title(memberAddress);
        markerOptions.icon(Util.vectorToBitmap(this, R.drawable.ic_location_on_green_50dp, ContextCompat.getColor(this, R.color.colorLabel)));


        if (currentMarker != null)
            currentMarker.remove();

        currentMarker = googleMap.addMarker(markerOptions);

        Log.i("Mylocation=====", String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude));
        // The camera animates to the new position at zoom level 10 each time the marker moves.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10));
    }
}
