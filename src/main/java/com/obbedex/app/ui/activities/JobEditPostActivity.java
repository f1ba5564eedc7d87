/*
 * Lets the user edit and save an existing job request, or cancel it. The job arrives as a
 * Serializable intent extra and fills the title, location, date, time, description, note and
 * preview photo. The user can change the place through a search dialog or the device position,
 * pick a new date and time, and pick and crop a new photo. Each of these writes into the shared
 * jobRequest, while calendar, the selected* fields and currentLatLng hold the working date and map
 * position. The map is requested only after the GoogleApiClient connects, so moveLocation draws
 * the marker once both the map and a position exist. Saving or cancelling goes through a view
 * model and finishes with a result intent.
 */
package com.obbedex.app.ui.activities;

import android.Manifest;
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
import android.graphics.Typeface;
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
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.Card;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.services.GpsTracker;
import com.obbedex.app.ui.adapters.SearchLocationAdapter;
import com.obbedex.app.ui.fragments.CancelJobFragment;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;
import com.obbedex.app.viewmodels.MainViewModel;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as its own listener for the cancel-reason fragment, the map-ready callback, the
 * GoogleApiClient connection callbacks and fused location updates.
 */
public class JobEditPostActivity extends AppCompatActivity implements CancelJobFragment.OnCancelListener, OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    /**
     * Used both as the storage permission request code and as the request code for the photo
     * chooser, so onActivityResult routes chooser results by this value.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    public static String paymentMode = "COD";
    Location location;
    LocationRequest locationrequest;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    Marker currentMarker;
    Marker serviceMarker;
    private MainViewModel viewModel;
    private FusedLocationProviderClient fusedLocationClient;
    private String imagePath = null;
    private GoogleApiClient googleApiClient;
    private String catId, subCatId;

    /**
     * The position moveLocation marks on the map. It is set by the current-location row, a search
     * pick, reverse geocoding and onLocationChanged, and stays null until one of them succeeds.
     */
    LatLng currentLatLng = null;
    /**
     * Replaced in onCreate by the intent extra, so this empty instance only lives until then.
     */
    private JobRequest jobRequest = new JobRequest();
    private ArrayList<Card> cardDetails = new ArrayList<>();
    /**
     * Mirror calendar's date and time fields. isTimePast rebuilds the chosen moment from them
     * instead of reading calendar.
     */
    private int selectedDay, selectedMonth, selectedYear;
    private int selectedHour;
    private int selectedMinute;
    /**
     * Working date and time that both pickers open on. validateTime stamps the chosen hour and
     * minute onto it before formatting the request time.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    /**
     * Copies the picked date into calendar only. It does not touch the selected* fields or the
     * date label, which the overridden OK button in onDateClicked handles.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.input_task_location)
    TextView input_task_location;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.input_task_desc)
    TextView input_task_desc;
    @BindView(R.id.input_task_note)
    TextView input_task_note;
    @BindView(R.id.input_task_date)
    TextView input_task_date;
    @BindView(R.id.input_task_time)
    TextView input_task_time;
    @BindView(R.id.preview_photo)
    ImageView previewPhoto;
    DatePickerDialog pickerDialog;
    private File profileImageFile;
    private Uri imageUri;
    private File cropProfileImageFile;
    /**
     * True until the first granted location permission result. That first grant fetches the last
     * known location, and any later grant reopens the search dialog.
     */
    private boolean needsCurrentLocation = true;
    /**
     * The hour and minute are stored before validation runs, so a rejected time still replaces
     * selectedHour and selectedMinute. isTimePast will then reject the same moment again on save.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            selectedHour = hourOfDay;
            selectedMinute = minute;
            validateTime();
        }
    };
    /**
     * Snapshot of the form, filled by getJobData and read by isValidData. onCreate also fills date
     * and time from the stored job.
     */
    private String address = "";
    private String title = "";
    private String description = "";
    private String date = "";
    private String time = "";
    private List<String> locationList;
    private SearchLocationAdapter adapter;
    private LatLng searchLatLng;
    /**
     * Stays empty unless the stored job type is "2", in which case it holds the "later" label that
     * isValidData compares against.
     */
    private String type = "";
    private String note = "";
    private String pay = "";
    private String userPrice;

    /**
     * Stamps the picked hour and minute onto calendar, which already holds the chosen date, and
     * accepts the result only if it lies after now. Example: 2:30 PM picked for tomorrow is sent
     * as "…14:30:00" and shown as "02:30 PM". On rejection, jobRequest's dateTime and the time
     * label keep their old values, but calendar keeps the rejected hour and minute.
     */
    private boolean validateTime() {

        Calendar current = Calendar.getInstance(TimeZone.getDefault());

        // Locale.ENGLISH keeps the AM/PM marker and digits fixed whatever the device language is.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat requestTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);

        // A strict comparison, so a moment equal to now is rejected as well.
        if (calendar.getTimeInMillis() > current.getTimeInMillis()) {
            jobRequest.setDateTime(requestTimeFormat.format(calendar.getTime()));
            input_task_time.setText(timeFormat.format(calendar.getTime()));
            return true;
        } else {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.select_later_time), R.style.AppTheme_Toast).show();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_job_post);

        ButterKnife.bind(this);

        // May yield null, in which case the form-filling block below is skipped and the fields
        // stay empty.
        jobRequest = (JobRequest) getIntent().getSerializableExtra("job");


        // A disabled GPS only produces a warning; setup continues either way.
        boolean enable = Util.isGpsEnabled(this);

        if (!enable) {
            Util.showShortToast(JobEditPostActivity.this, getString(R.string.enable_gps));

        }

        // Moves calendar one day ahead so the pickers open on tomorrow. A successful parse of the
        // stored time below overwrites this.
        calendar.add(Calendar.DATE, 1);

        GoogleSignInOptions googlesignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle.
        // onConnected, called after connecting, is what starts the map loading.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googlesignInOptions)
                .build();

        catId = getIntent().getStringExtra("category_id");
        subCatId = getIntent().getStringExtra("sub_category_id");
        userPrice = getIntent().getStringExtra("user_price");

        setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Nunito-Regular.ttf");

        collapsingToolbar.setCollapsedTitleTypeface(typeface);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(getString(R.string.edit_job));

            // Center the toolbar title
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);

                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    ViewGroup.LayoutParams params = tv.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tv.setPadding(0, 0, 80, 0);
                    tv.setGravity(Gravity.CENTER);
                    break;
                }
            }

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        if (jobRequest != null) {

            // Loads the stored preview image and shows the placeholder drawable if loading fails.
            Glide.with(JobEditPostActivity.this)
                    .load(jobRequest.getPreviewImage())
                    .apply(new RequestOptions()
                            .error(R.drawable.picture))
                    .into(previewPhoto);

            input_task_title.setText(jobRequest.getTitle());
            input_task_location.setText(jobRequest.getAddress());
            // A later job (job_type "2") must keep a date and a time, checked in isValidData.
            if ("2".equals(jobRequest.getType())) {
                type = getString(R.string.later);
            }

            // Expects the stored value in the form "dd MMM yyyy hh:mm a", using the device's
            // default locale for month names. A stored time of 02:30 PM gives the time text "02:30
            // PM", selectedHour 14 and selectedMinute 30.
            SimpleDateFormat pickupFormatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            try {
                Date pickupDate = pickupFormatter.parse(jobRequest.getDateTime());
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
                date = dateFormatter.format(pickupDate);
                time = timeFormatter.format(pickupDate);

                // Puts calendar on the stored moment so both pickers open on it and validateTime
                // keeps this date unless the user changes it.
                calendar.setTime(pickupDate);

                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedYear = calendar.get(Calendar.YEAR);
                selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
                selectedMinute = calendar.get(Calendar.MINUTE);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            input_task_date.setText(date);
            input_task_time.setText(time);
            input_task_desc.setText(jobRequest.getDescription());
            input_task_note.setText(jobRequest.getNote());

            // Reverse geocodes the stored coordinates. On a hit, the location label is replaced by
            // the geocoder's first address line and currentLatLng is set. With no result, the
            // stored address text stays and no marker is drawn.
            getAddressFromLatLongLocation(jobRequest.getLatitde(), jobRequest.getLongitude());


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Unlike the back button, the up button finishes at once without the discard prompt.
        if (id == android.R.id.home) {
            supportFinishAfterTransition();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.location_card)
    public void onLocationCardClicked() {
        // Full-screen dialog with a back button, a use-current-location row, a query box and a
        // suggestion list. Both ways of choosing a place update the label, jobRequest's
        // coordinates and currentLatLng, then call moveLocation.
        final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_location_search);

        ImageView backButton = dialog.findViewById(R.id.iv_back);
        TextView currentLocation = dialog.findViewById(R.id.current_location);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                adapter = null;
            }
        });

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsTracker gpsTracker = new GpsTracker(JobEditPostActivity.this);

                try {
                    if (ContextCompat.checkSelfPermission(JobEditPostActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (gpsTracker.isCanGetLocation()) {

                            double latitude = gpsTracker.getLatitude();
                            double longitude = gpsTracker.getLongitude();

                            searchLatLng = new LatLng(latitude, longitude);

                            // The address is cut at its last comma, for example "12 Main St, Town,
                            // Country" becomes "12 Main St, Town". An address with no comma makes
                            // substring throw. The catch below then shows the GPS toast, and
                            // searchLatLng has already changed.
                            String locationAddress = viewModel.getCompleteAddressString(latitude, longitude, JobEditPostActivity.this);

                            input_task_location.setText(locationAddress.substring(0, locationAddress.lastIndexOf(",")));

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
                        // Without permission the dialog closes and request code 100 is sent.
                        // onRequestPermissionsResult continues from there.
                        dialog.cancel();
                        ActivityCompat.requestPermissions(JobEditPostActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    Util.showShortToast(JobEditPostActivity.this, "Perhaps your GPS is turned off, This feature won't work without GPS");
                }
            }
        });

        EditText autoEdit = dialog.findViewById(R.id.auto_search);

        RecyclerView searchLocation = dialog.findViewById(R.id.location_search);

        searchLocation.setHasFixedSize(true);
        searchLocation.setLayoutManager(new LinearLayoutManager(this));
        // A fresh list and adapter are built each time the dialog opens. The query observer below
        // refills this same list.
        locationList = new ArrayList<>();
        adapter = new SearchLocationAdapter(this, locationList);
        searchLocation.setAdapter(adapter);
        adapter.setOnLocationItemClickedListener(new SearchLocationAdapter.OnLocationItemClickedListener() {
            @Override
            public void onLocationItemClicked(String location) {
                input_task_location.setText(location);
                // Forward geocodes the chosen suggestion. If that fails, the label already shows
                // the chosen text while jobRequest keeps its previous coordinates.
                searchLatLng = viewModel.getLatLngFromAddress(location, JobEditPostActivity.this);
                if (searchLatLng != null) {
                    dialog.dismiss();
                    adapter = null;

                    jobRequest.setLatitde(searchLatLng.latitude);
                    jobRequest.setLongitude(searchLatLng.longitude);

                    currentLatLng = new LatLng(searchLatLng.latitude, searchLatLng.longitude);

                    moveLocation();

                } else {
                    dialog.dismiss();
                    StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.address_couldnt_get), R.style.AppTheme_Toast).show();
                }
            }
        });
        autoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new lookup through the view model and adds another
                // observer bound to this activity.
                String query = s.toString().toLowerCase(Locale.getDefault());
                viewModel.getAddress(query).observe(JobEditPostActivity.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null && !response.isError()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                // Each element of the "predictions" array supplies its
                                // "description" string as one suggestion. A missing or empty array
                                // clears the list. A null or error response leaves the list
                                // unchanged. A prediction without "description" throws out of the
                                // loop after the clear, so the list is refreshed only up to that
                                // point.
                                JSONArray array = jsonObject.optJSONArray("predictions");
                                if (array != null && array.length() > 0) {

                                    locationList.clear();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        locationList.add(object.getString("description"));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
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
        // With storage permission already held, the chooser opens at once. Otherwise the request
        // goes out under code 200.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_REQUEST_CODE);
        } else {
            loadImage();
        }
    }

    //open dialog for select photo from gallery and camera
    public void loadImage() {

        // The camera writes its photo to this temp file through a FileProvider content URI, using
        // the authority packageName + ".provider". If creating the file fails, imageUri keeps its
        // previous value.
        try {
            profileImageFile = createImageFile();
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", profileImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<Intent> intentList = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Adds one explicit capture intent for each app that handles image capture, each pointed
        // at imageUri. They appear beside the gallery picker in a single chooser.
        for (ResolveInfo res : getPackageManager().queryIntentActivities(captureIntent, 0)) {
            String packageName = res.activityInfo.packageName;
            Intent intent1 = new Intent(captureIntent);
            intent1.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intent1.setPackage(packageName);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intentList.add(intent1);
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(intent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
    }

    /**
     * File.createTempFile appends random characters to the unique prefix from Util. Both the
     * camera output and the crop output are created here, in the app's own external Pictures
     * directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = Util.getUniqueImageFileName();
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImage;
        // The chooser result leads to cropping, and the crop result leads to the preview. A non-OK
        // chooser result is dropped.
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                boolean isCamera = true;
                if (data != null) {
                    String action = data.getAction();
                    isCamera = (action == null) ? data.getData() == null : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // A cancelled chooser crops nothing. A null result intent, or one without action
                // and URI, is treated as a camera capture, since the photo was written to imageUri
                // via EXTRA_OUTPUT. Any other intent without the capture action is read as a
                // gallery pick through getData().
                selectedImage = isCamera ? imageUri : data.getData();
                beginCrop(selectedImage);
                break;
            // A crop result code of RESULT_ERROR goes to handleCropError. Any other code goes to
            // handleCropResult, which returns early when no data came back.
            case UCrop.REQUEST_CROP:
                if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(data);
                    break;
                }
                handleCropResult(data);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(data);
                break;
        }
    }

    /**
     * The crop writes into a second temp file, so the captured or picked source is never
     * overwritten. The destination is a file URI.
     */
    private void beginCrop(Uri source) {

        try {
            cropProfileImageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri destination = Uri.fromFile(cropProfileImageFile);

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        // One allowed gesture setting per crop tab. The crop itself is fixed to a 1:1 square.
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

    /**
     * Turns the crop output URI into a local path. That path goes both to jobRequest's preview
     * image and to imagePath, which onSaveClicked sends with the update. Without a new crop,
     * imagePath stays null.
     */
    private void handleCropResult(@Nullable Intent result) {
        if (result == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            imagePath = getRealPathFromURI(resultUri);

            previewPhoto.setVisibility(View.VISIBLE);

            previewPhoto.setBackground(null);

            jobRequest.setPreviewImage(imagePath);

            Glide.with(JobEditPostActivity.this).load(imagePath).into(previewPhoto);
        } else {
            // A result with no output URI only logs; the preview keeps its previous image.
            Log.e("CROP ERROR", "Failed to Crop");
        }
    }

    /**
     * Crop errors are only logged; the user sees no message.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("CROPERROR", "handleCropError: ", cropError);
        }
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the path comes
     * from the DATA column of the first row, and the cursor is closed before returning.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String uri = cursor.getString(index);
            cursor.close();
            return uri;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On Android 10 and later the context is wrapped with ViewPump, and on earlier versions
        // with Calligraphy. Both supply the custom fonts to inflated views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The picker opens on calendar's date. The positive button is replaced so that OK copies the
     * picked day, month and year into the selected* fields and calendar, then writes the "MMMM dd,
     * yyyy" label.
     */
    @OnClick(R.id.date_card)
    public void onDateClicked() {

        pickerDialog = new DatePickerDialog(this, R.style.AppTheme_Dialog_Picker, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );

        Calendar todayCalendar = Calendar.getInstance(TimeZone.getDefault());

        // Only days before today are blocked. Earlier times on today are caught by validateTime
        // and isTimePast.
        pickerDialog.getDatePicker().setMinDate(todayCalendar.getTimeInMillis());

        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            selectedDay = pickerDialog.getDatePicker().getDayOfMonth();
                            selectedMonth = pickerDialog.getDatePicker().getMonth();
                            selectedYear = pickerDialog.getDatePicker().getYear();

                            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);

                            calendar.set(Calendar.YEAR, selectedYear);
                            calendar.set(Calendar.MONTH, selectedMonth);
                            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                            String date = format.format(calendar.getTime());

                            input_task_date.setText(date);

                            // The time label is cleared to force a new time choice. jobRequest's
                            // dateTime only changes in validateTime, so a new date alone is not
                            // sent. A later job then fails the empty-time check in isValidData.
                            if (input_task_time.getText().toString().length() > 0) {
                                Util.showShortToast(JobEditPostActivity.this, "Date was changed. Please enter new time");
                                input_task_time.setText("");
                            }
                        }
                    }
                });

        pickerDialog.show();
    }

    @OnClick(R.id.time_card)
    public void onTimeClicked() {


        // Opens on calendar's hour and minute. The final false selects the 12-hour dial.
        new TimePickerDialog(this, R.style.AppTheme_Dialog_Picker, timeListener,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * Only request code 100 is handled here, so after granting storage access (code 200) the user
     * taps the photo again. A denied location request is asked again at once, unless the user
     * chose not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // getCurrentFineLocation is only reached through this branch, on the first grant.
                if (needsCurrentLocation) {
                    needsCurrentLocation = false;
                    getCurrentFineLocation();

                } else {
                    onLocationCardClicked();
                }

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(JobEditPostActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(JobEditPostActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
    }

    @OnClick(R.id.tv_cancel_job_request)
    public void onCancelJobRequest() {

        // Asks for confirmation first. YES then opens the reason picker with four fixed reasons,
        // which reports back through onCancelReasonGiven.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        List<String> reasons = new ArrayList<>();
                        reasons.add("1. Expected a shorter wait time");
                        reasons.add("2. I had to cancel the plan");
                        reasons.add("3. Provider seems dangerous");
                        reasons.add("4. Accepted by mistake");

                        CancelJobFragment cancelJobFragment = CancelJobFragment.newInstance(reasons);
                        cancelJobFragment.setOnCancelListener(JobEditPostActivity.this);
                        cancelJobFragment.show(JobEditPostActivity.this.getSupportFragmentManager(), "SUB");

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();

    }

    @Override
    public void onCancelReasonGiven(String reason) {
        cancelJobRequest(reason);
    }

    /**
     * Sends the request id and reason. Only a "success" value of "true" counts as success; it
     * finishes with a "cancelled" extra in a RESULT_OK intent. Otherwise the "error" text is
     * shown, and a null or error response shows nothing.
     */
    private void cancelJobRequest(String reason) {
        JobViewModel jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        jobViewModel.cancelJobRequest(jobRequest.getRequestId(), reason).observe(JobEditPostActivity.this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        if (object.optString("success").equals("true")) {
                            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                            Intent cancelled = new Intent();
                            cancelled.putExtra("cancelled", true);
                            setResult(RESULT_OK, cancelled);
                            finish();

                        } else {
                            StyleableToast.makeText(JobEditPostActivity.this, object.optString("error"), R.style.AppTheme_Toast).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick(R.id.update_button)
    public void onSaveClicked() {

        // The snapshot fields must be refreshed before isValidData reads them.
        getJobData();

        if (isValidData()) {

            // The loading dialog is removed as the first step of every response, so it closes on
            // success and failure alike.
            Util.showDialog(JobEditPostActivity.this);

            viewModel.updateJobRequest(jobRequest, imagePath).observe(JobEditPostActivity.this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    Util.removeDialog();
                    if (response != null && !response.isError()) {
                        try {
                            JSONObject object = new JSONObject(response.getResponseString());
                            // Success finishes with a "needsUpdate" extra so the caller can
                            // reload. Any other "success" value shows the server's "error" text
                            // and keeps the form open.
                            if (object.optString("success").equals("true")) {
                                Intent updated = new Intent();
                                updated.putExtra("needsUpdate", true);
                                setResult(RESULT_OK, updated);
                                finish();
                            } else {
                                StyleableToast.makeText(JobEditPostActivity.this, object.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(JobEditPostActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                }
            });
        }
    }

    /**
     * Copies the trimmed text fields into the snapshot strings, and title, address, description
     * and note into jobRequest. The date and time text are only checked by isValidData. The job's
     * time comes from validateTime, and its coordinates come from the location flows.
     */
    private void getJobData() {
        address = input_task_location.getText().toString().trim();
        title = input_task_title.getText().toString().trim();
        description = input_task_desc.getText().toString().trim();
        note = input_task_note.getText().toString().trim();
        date = input_task_date.getText().toString().trim();
        time = input_task_time.getText().toString().trim();

        jobRequest.setTitle(input_task_title.getText().toString().trim());
        jobRequest.setAddress(input_task_location.getText().toString().trim());
        jobRequest.setDescription(input_task_desc.getText().toString().trim());
        jobRequest.setNote(input_task_note.getText().toString().trim());
    }

    /**
     * Checks run in this order and stop at the first failure, which shows its own toast. type is
     * "Later" for a later job; with type empty, the two "later" checks are skipped. The past-time
     * check runs in both cases.
     */
    private boolean isValidData() {
        if (address.equals("")) {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.enter_location), R.style.AppTheme_Toast).show();
            return false;
        } else if (title.equals("")) {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.enter_title), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equalsIgnoreCase(getString(R.string.later)) && (date.length() <= 0 || date.equals(""))) {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.enter_date), R.style.AppTheme_Toast).show();
            return false;
        } else if (type.equalsIgnoreCase(getString(R.string.later)) && (time.length() <= 0 || time.equals(""))) {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.enter_time), R.style.AppTheme_Toast).show();
            return false;
        } else if (description.equals("")) {
            StyleableToast.makeText(JobEditPostActivity.this, getString(R.string.enter_desc), R.style.AppTheme_Toast).show();
            return false;
        } else if (!(type.equalsIgnoreCase(getString(R.string.now))) && isTimePast()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Rebuilds the chosen moment from the selected fields in the default zone. Seconds and
     * milliseconds are not set, so they come from the current time. A time in the current minute
     * therefore counts as past: 14:05 picked at 14:05:30 becomes 14:05:30 taken no later than
     * currentDate (often in the same millisecond). If the stored date failed to parse, the fields
     * are still 0 and this always reports past.
     */
    private boolean isTimePast() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.DAY_OF_MONTH, selectedDay);
        selectedDate.set(Calendar.MONTH, selectedMonth);
        selectedDate.set(Calendar.YEAR, selectedYear);
        selectedDate.set(Calendar.HOUR_OF_DAY, selectedHour);
        selectedDate.set(Calendar.MINUTE, selectedMinute);

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());

        // Equal moments count as past. The toast is shown here because isValidData shows none for
        // this case.
        if (selectedDate.compareTo(currentDate) <= 0) {

            Toast.makeText(this, getString(R.string.select_later_time), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {

        // Yes finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // data.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle("Discard")
                .setMessage("Details you entered will be discarded. Sure to continue?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Map loading starts only in onConnected, so after a failed connection no map is requested.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Map loading starts here rather than in onCreate, so onMapReady, and with it the first
     * marker, only comes after the connection. The LocationRequest asks for updates every 3
     * seconds, at most every 2 seconds, at balanced power.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        locationrequest = LocationRequest.create();

        locationrequest.setInterval(3000);

        locationrequest.setFastestInterval(2000);

        locationrequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Takes the fused client's last known location and passes it to getAddressFromLatLongLocation.
     * That call fills the label and coordinates and draws the marker. A null location changes
     * nothing. Without permission, code 100 is requested again.
     */
    private void getCurrentFineLocation() {

        if (ContextCompat.checkSelfPermission(JobEditPostActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                getAddressFromLatLongLocation(location.getLatitude(), location.getLongitude());

                            }

                        }
                    });
        } else {

            ActivityCompat.requestPermissions(JobEditPostActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    /**
     * Moves only the marker and currentLatLng. jobRequest's coordinates and the location label are
     * left unchanged.
     */
    @Override
    public void onLocationChanged(Location mLastLocation) {
        if (mLastLocation != null) {

            location = mLastLocation;

            currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

            moveLocation();

        }
    }

    /**
     * Positions set before the map was ready were skipped by moveLocation, so calling it here
     * draws the marker for whichever position arrived first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        moveLocation();

    }

    /**
     * Runs the Geocoder synchronously on the calling thread and asks for at most one result. An
     * IOException, such as a missing network or service, is logged and leaves the form and marker
     * unchanged.
     */
    private void getAddressFromLatLongLocation(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {

            List<Address> addresses = geocoder.getFromLocation(
                    latitude,
                    longitude, 1);


            if (null != addresses && !addresses.isEmpty()) {

                Address address = addresses.get(0);

                String addressFragments = address.getAddressLine(0);

                input_task_location.setText(addressFragments);

                jobRequest.setLatitde(latitude);
                jobRequest.setLongitude(longitude);

                currentLatLng = new LatLng(latitude, longitude);

                moveLocation();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until both the map and a position exist. The marker title is the current
     * location text, or a default string when that text is empty.
     */
    public void moveLocation() {
        if (googleMap == null) {
            return;
        }
        if (currentLatLng == null) {
            return;
        }
        String title = input_task_location == null ? null : input_task_location.getText().toString();

        if (title == null || title.length() == 0) {
            title = getString(R.string.tasklocation);
        }
        MarkerOptions options = new MarkerOptions();
        options.position(currentLatLng);
        options.title(title);
        options.icon(Util.vectorToBitmap(this, R.drawable.ic_location_on_green_50dp, ContextCompat.getColor(this, R.color.colorLabel)));

        // The old marker is removed first, so at most one task marker is on the map.
        if (currentMarker != null) {
            currentMarker.remove();

        }

        currentMarker = googleMap.addMarker(options);
        Log.i("Mylocation=====", String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude));
        // Jumps the camera without animation at zoom level 10.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10));
    }

}
