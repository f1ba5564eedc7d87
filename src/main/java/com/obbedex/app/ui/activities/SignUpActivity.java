/*
 * Creates an account by one of three paths, all ending in doRegister, whose reply is handled by
 * SignInActivity.onSignedIn: the manual form, whose values EntryViewModel's setters check, or a
 * Google or Facebook profile passed to socialRegister. The termsAccepted flag must be true before
 * any path starts. An optional photo passes a storage-permission check, then a chooser offering
 * camera apps and the gallery, then a square UCrop crop whose file path becomes the view model's
 * picture. onActivityResult sends the photo, crop, Google and Facebook results on by request code.
 * imageUri, imagePath and isImageAdded carry the photo state between these steps.
 */
package com.obbedex.app.ui.activities;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.obbedex.app.R;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.EntryViewModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.muddzdev.styleabletoast.StyleableToast;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Account creation: manual (name, birthday, e-mail, phone, password and an optional cropped
 * photo) or with a Google or Facebook account. The terms box must be ticked first.
 */
public class SignUpActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Dispatched in onActivityResult; distinct from each other, UCrop.REQUEST_CROP and
     * Facebook's codes.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    private static final int GOOGLE_SIGN_IN = 1000;
    /**
     * Years subtracted from today to get the latest birthday the picker accepts; someone born
     * exactly 13 years ago today can be picked, someone born a day later cannot.
     */
    private static final int MINIMUM_AGE = 13;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    FloatingActionButton image;
    @BindView(R.id.imageBtn)
    CircleImageView imageView;
    @BindView(R.id.emailError)
    TextView emailError;
    @BindView(R.id.nameError)
    TextView nameError;
    @BindView(R.id.dobError)
    TextView dobError;
    @BindView(R.id.phoneError)
    TextView phoneError;
    @BindView(R.id.passwordError)
    TextView passwordError;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_dob)
    EditText et_dob;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.button_google)
    Button buttonGoogle;
    @BindView(R.id.button_facebook)
    Button buttonFacebook;
    @BindView(R.id.img_check)
    ImageView imageCheck;

    private EntryViewModel viewModel;
    /**
     * Shared between the Facebook callback registration and the default case of onActivityResult.
     */
    private CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;

    /**
     * Path of the cropped photo, or "" for none; onSignUp passes it to the view model unchanged.
     */
    private String imagePath = "";
    /**
     * Content URI that camera apps are told to write to; onActivityResult crops it when the result
     * looks like a camera capture.
     */
    private Uri imageUri;
    /**
     * profileImageFile receives the camera photo and cropProfileImageFile the crop; each is a new
     * temp file on every attempt.
     */
    private File profileImageFile, cropProfileImageFile;
    /**
     * True only after a crop has succeeded; it chooses between the retake prompt and a direct
     * pick, and lets a long press act.
     */
    private boolean isImageAdded = false;
    /**
     * Flipped by the check image; every sign-up path refuses to start while it is false.
     */
    private boolean termsAccepted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.sign_up) + getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        subscribeToEvents();
        // Starts with the unticked icon to match termsAccepted being false.
        imageCheck.setImageResource(R.drawable.ic_dcheck);

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile();
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException e) {
                StyleableToast.makeText(SignUpActivity.this, e.getMessage(), R.style.AppTheme_Toast).show();
            }
        });
    }

    private void subscribeToEvents() {
        SignInActivity.observeError(this, viewModel.getNameError(), nameError);
        SignInActivity.observeError(this, viewModel.getBirthdayError(), dobError);
        SignInActivity.observeError(this, viewModel.getEmailError(), emailError);
        SignInActivity.observeError(this, viewModel.getPhoneError(), phoneError);
        SignInActivity.observeError(this, viewModel.getPasswordError(), passwordError);
    }

    @OnClick(R.id.image)
    void getImageFromLocal() {
        // IMAGE_REQUEST_CODE serves both for this permission request and, later, for the chooser's
        // result.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, IMAGE_REQUEST_CODE);
        } else {
            loadImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result goes on to the picker; a denial, or an empty result from an
        // interrupted request, does nothing.
        if (requestCode == IMAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImage();
        }
    }

    @OnClick(R.id.imageBtn)
    void getRetakeImageLocal() {
        if (isImageAdded) {
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setMessage("You want to re-take the picture?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The old photo is dropped before picking, so cancelling the new pick
                            // leaves no photo.
                            clearImage();
                            getImageFromLocal();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
        } else {
            getImageFromLocal();
        }
    }

    /**
     * Long press on the photo offers to remove it. Returns false (not consumed) when there is no
     * photo, so the press then acts as a click.
     */
    @OnLongClick(R.id.imageBtn)
    boolean onRemoveImage() {
        if (!isImageAdded) {
            return false;
        }
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage("You want to remove the picture?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearImage();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
        return true;
    }

    private void clearImage() {
        imagePath = "";
        isImageAdded = false;
        // The view model is reset too, so a later sign-up sends no picture.
        viewModel.setPicture(imagePath);
        imageView.setImageResource(R.drawable.user);
    }

    private void loadImage() {
        try {
            // If the file cannot be made, the exception is only printed and imageUri keeps its
            // earlier value, which is null on the first call.
            profileImageFile = createImageFile();
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", profileImageFile);
        } catch (IOException err) {
            err.printStackTrace();
        }
        List<Intent> allIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();

        // One explicit intent per camera app, each told to write into imageUri, offered next to
        // the gallery picker.
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app this list is empty and only the gallery picker is offered.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(imageIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(imageIntent);
            intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            allIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
        // The camera intents appear as extra choices next to the gallery target in the same
        // chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        startActivityForResult(chooser, IMAGE_REQUEST_CODE);
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random characters between this prefix and ".jpg", so names do not
        // collide; it needs a prefix of at least three characters.
        String imageFileName = Util.getUniqueImageFileName();
        // App-specific external pictures directory; if it is null, createTempFile uses the system
        // temp directory instead.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private void beginCrop(Uri beginUri) {
        try {
            // The crop gets its own new file, so the camera file at imageUri stays as the source.
            cropProfileImageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            // Without a destination file the crop is not started and the photo state stays as
            // before.
            return;
        }
        Uri destinationUri = Uri.fromFile(cropProfileImageFile);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropFrame(true);
        options.setCropGridColor(ContextCompat.getColor(this, R.color.colorAccent));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The 1:1 ratio forces a square crop; UCrop reports back under UCrop.REQUEST_CROP.
        UCrop.of(beginUri, destinationUri).withAspectRatio(1, 1).withOptions(options).start(SignUpActivity.this);
    }

    private void handleCropResult(@Nullable Intent result) {
        if (result == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The picture sent to the server is this filesystem path, not the URI.
            imagePath = getRealPathFromURI(resultUri);
            imageView.setVisibility(View.VISIBLE);
            viewModel.setPicture(imagePath);
            isImageAdded = true;
            // Glide loads the local path, replacing the placeholder that clearImage set.
            Glide.with(this).load(imagePath).into(imageView);
        } else {
            Log.e("CROP ERROR", "Failed to Crop");
        }
    }

    private void handleCropError(@Nullable Intent result) {
        if (result == null) {
            return;
        }
        // Failures and cancellations are only logged, and the previous photo state is kept.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("CROPERROR", "handleCropError: ", cropError);
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            String path = contentUri.getPath();
            if (cursor.moveToFirst()) {
                // The DATA column is used only when it exists in the first row and is non-null;
                // otherwise the path fallback stands.
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (idx >= 0 && cursor.getString(idx) != null) {
                    path = cursor.getString(idx);
                }
            }
            // The cursor is closed before returning in the non-null branch.
            cursor.close();
            return path;
        }
    }

    @OnClick(R.id.et_dob)
    void onBirthdayClick() {
        final Calendar latest = Calendar.getInstance();
        // Opened on day D of month M in year Y, this gives D/M/(Y−13), used both as the initial
        // selection and as the upper limit.
        latest.add(Calendar.YEAR, -MINIMUM_AGE);
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.AppTheme_Dialog_Picker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker counts months from 0, as Calendar does, so no adjustment is needed; 5
                // March 2000 arrives as (2000, 2, 5) and formats to 2000-03-05.
                picked.set(year, month, dayOfMonth);
                // Locale.US keeps the digits ASCII whatever the device language is.
                String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
                et_dob.setText(birthday);
                // The result of this check is not used here; onSignUp checks the field text again.
                viewModel.setBirthday(birthday);
            }
        }, latest.get(Calendar.YEAR), latest.get(Calendar.MONTH), latest.get(Calendar.DAY_OF_MONTH));
        // Only dates at least MINIMUM_AGE years back can be picked.
        dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
        dialog.show();
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneNumberChanged() {
        // An edited number hides the previous error until the next check.
        if (phoneError != null) {
            phoneError.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_check)
    void imageClick() {
        // Each tap flips the flag and the icon together, so they always match.
        termsAccepted = !termsAccepted;
        imageCheck.setImageResource(termsAccepted ? R.drawable.checkmark : R.drawable.ic_dcheck);
    }

    private boolean checkTerms() {
        if (!termsAccepted) {
            StyleableToast.makeText(this, "Please accept the terms and conditions", R.style.AppTheme_Toast).show();
        }
        return termsAccepted;
    }

    /**
     * Opens the sign-in screen instead (bound to textSignIn).
     */
    @OnClick(R.id.textSignIn)
    void moveToSignIn() {
        startActivity(new Intent(this, SignInActivity.class));
        // Finishing here means Back from the sign-in screen does not return to this form.
        finish();
    }

    @OnClick(R.id.button_signup)
    void onSignUp() {
        // Every check runs so each field shows its own message.
        boolean invalid = viewModel.setName(et_name.getText().toString().trim());
        invalid |= viewModel.setBirthday(et_dob.getText().toString().trim());
        invalid |= viewModel.setEmail(et_email.getText().toString().trim());
        invalid |= viewModel.setPhone(et_phone.getText().toString().trim());
        invalid |= viewModel.setPassword(et_password.getText().toString().trim());
        // The || stops at invalid fields, so the terms toast appears only once every field has
        // passed.
        if (invalid || !checkTerms()) {
            return;
        }
        viewModel.setLoginType("manual");
        // imagePath is "" when no photo was cropped, which overwrites any picture set earlier.
        viewModel.setPicture(imagePath);
        doRegister();
    }

    @OnClick(R.id.button_google)
    void onGoogleLogin() {
        // The terms are checked before the Google picker opens, so an unticked box never leaves
        // this screen.
        if (!checkTerms()) {
            return;
        }
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, GOOGLE_SIGN_IN);
    }

    @OnClick(R.id.button_facebook)
    void registerFacebookLogin() {
        if (!checkTerms()) {
            return;
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void requestFacebookProfile() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                if (jsonObject == null) {
                    StyleableToast.makeText(SignUpActivity.this, getString(R.string.invaliddata), R.style.AppTheme_Toast).show();
                    return;
                }
                String picture = "";
                JSONObject pictureObject = jsonObject.optJSONObject("picture");
                // The photo URL sits at picture.data.url in the Graph reply; if any level is
                // missing, picture stays "".
                if (pictureObject != null && pictureObject.optJSONObject("data") != null) {
                    picture = pictureObject.optJSONObject("data").optString("url");
                }
                // A missing id, name or e-mail arrives as "" through optString.
                socialRegister("facebook", jsonObject.optString("id"), jsonObject.optString("name"), jsonObject.optString("email"), picture);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled Google sign-in ends here without a message.
        if (result == null || !result.isSuccess()) {
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        if (account != null) {
            // An account without a photo sends an empty picture.
            String picture = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            socialRegister("google", account.getId(), account.getDisplayName(), account.getEmail(), picture);
        } else {
            StyleableToast.makeText(this, getResources().getString(R.string.invaliddata), R.style.AppTheme_Toast).show();
        }
    }

    /**
     * Fills the form from the social account and registers with that login type. The picture is
     * the account's photo URL (sent as text), not a local file.
     */
    private void socialRegister(String loginBy, String socialId, String name, String email, String picture) {
        // Nulls become "", so the form fields and the checks always get a string.
        name = name == null ? "" : name;
        email = email == null ? "" : email;
        et_name.setText(name);
        et_email.setText(email);
        // Only the name and e-mail are checked on this path; birthday, phone and password are not.
        boolean invalid = viewModel.setName(name);
        invalid |= viewModel.setEmail(email);
        if (invalid) {
            // A failed check stops registration, and the filled fields and error labels stay on
            // screen.
            return;
        }
        viewModel.setLoginType(loginBy);
        viewModel.setSocialUniqueId(socialId);
        viewModel.setPicture(picture == null ? "" : picture);
        doRegister();
    }

    private void doRegister() {
        // The dialog shown here is dismissed by the onSignedIn observer when the reply arrives.
        Util.showDialog(this);
        viewModel.doRegister().observe(this, SignInActivity.onSignedIn(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // No result data (or the capture action) means the camera wrote to imageUri.
                boolean isCamera = true;
                // A gallery pick returns a data URI without the capture action, so isCamera
                // becomes false; a result with no data keeps it true.
                if (data != null && data.getData() != null) {
                    isCamera = data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // data is non-null whenever isCamera is false, because it can only become false
                // inside the check above.
                Uri uriToCrop = isCamera ? imageUri : data.getData();
                // A camera result with no imageUri, because file creation failed, skips the crop.
                if (uriToCrop != null) {
                    beginCrop(uriToCrop);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                } else {
                    // A cancelled crop also comes here, and handleCropError returns early when
                    // data is null.
                    handleCropError(data);
                }
                break;
            case GOOGLE_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
                }
                break;
            default:
                // Facebook's login result arrives here, since its request code matches none of the
                // cases above.
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("SignUpActivity", "Google API client: " + connectionResult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same context wrapping as in SignInActivity: ViewPump from Android 10 (Q) on, Calligraphy
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
