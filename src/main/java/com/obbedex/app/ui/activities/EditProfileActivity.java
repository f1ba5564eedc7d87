/*
 * Lets the signed-in user edit their profile fields and picture and link or unlink a Facebook or
 * Google account. Fields are filled from the UserDataSource singleton, and changes go to the
 * server through EntryViewModel. A picture comes from a camera or gallery chooser, is cropped
 * square by UCrop, and its file path is stored in the view model. On confirm, a non-empty phone
 * number edited since loading must first pass Firebase verification, either automatically or
 * through an OTP dialog, before doApiProfileUpdate sends the update. Linking requires the social
 * account's email to match the stored email, and unlinking asks for a new password. Results of
 * every started activity come back through onActivityResult, which dispatches them by request
 * code.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.fragments.OTPVerificationFragment;
import com.obbedex.app.ui.fragments.SetPasswordFragment;
import com.obbedex.app.utils.JSONParser;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.EntryViewModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.muddzdev.styleabletoast.StyleableToast;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Every server call here goes through the single EntryViewModel held in viewModel, and each one
 * shows Util's progress dialog until its LiveData delivers a response, which is then checked for a
 * non-error result and a success field equal to the string true.
 */
public class EditProfileActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared by the storage permission request in getImageFromLocal and the image chooser in
     * loadImage; onActivityResult treats a result with this code as a picked or captured image.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    /**
     * Request code for the Google sign-in intent; onActivityResult passes the result on only when
     * it is RESULT_OK.
     */
    private static final int GOOGLE_SIGN_IN = 1000;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imageBtn)
    ImageView imageView;

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.emailError)
    TextView emailError;
    @BindView(R.id.nameError)
    TextView nameError;
    @BindView(R.id.phoneError)
    TextView phoneError;

    @BindView(R.id.et_whyMe)
    EditText et_whyMe;

    @BindView(R.id.et_bio)
    EditText et_bio;

    @BindView(R.id.et_name)
    EditText et_name;

    @BindView(R.id.et_email)
    EditText et_email;

    @BindView(R.id.viewSocialLinks)
    View viewSocialLinks;

    @BindView(R.id.unlinkSocial)
    View unlinkSocial;

    @BindView(R.id.socialIcon)
    ImageButton socialIcon;

    /**
     * createImageFile sets this to the temp file's name prefix, and handleCropResult then sets it
     * to the cropped image's path. It is cleared before a retake, and the view model receives it
     * through setPicture.
     */
    private String imagePath = "";
    /**
     * Content URI of the camera's output file; a camera result is cropped from this URI rather
     * than from the returned intent.
     */
    private Uri imageUri;
    private EntryViewModel viewModel;

    /**
     * Becomes true after a successful crop, so later taps on the avatar ask before replacing the
     * picture.
     */
    private boolean isImageAdded = false;
    private CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;

    /**
     * Starts true so an unchanged stored number needs no verification; an edit of the phone field
     * clears it, and a completed phone sign-in or OTP check sets it again.
     */
    private boolean verifiedPhone = true;
    /**
     * False until the first phone text change, which comes from pre-filling the field in onCreate.
     */
    private boolean loaded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for custom fonts, using ViewPump on Android 10 (API 29) and later
        // and Calligraphy below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Temp files in the app's external Pictures directory, both made by createImageFile: the
     * camera's output target and the crop destination.
     */
    private File profileImageFile, cropProfileImageFile;
    /**
     * Firebase phone-verification callbacks passed to verifyPhoneNumber. Depending on the outcome,
     * they sign in directly, show an alert with the error, or open the OTP dialog.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneVerificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            Log.d("SignUp", "onVerificationCompleted:" + credential);
            // Instant or automatic verification skips the code dialog and signs in with the
            // credential at once.
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.w("SignUp", "onVerificationFailed", e);
            Util.showAlertMessage(EditProfileActivity.this, getString(R.string.error), e.getLocalizedMessage());
        }

        @Override
        public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
            Log.d("SignUp", "onCodeSent:" + verificationId);
            // Each sent code creates a new dialog with otpListener. The token lets that dialog
            // request a resend.
            otpVerifier = OTPVerificationFragment.newInstance(verificationId, token);
            otpVerifier.addVerificationListener(otpListener);
            otpVerifier.show(getSupportFragmentManager(), "SUB");
        }
    };
    /**
     * Also given back, in onCreate, to an OTP dialog the platform recreated with this activity.
     */
    private final OTPVerificationFragment.OnVerificationListener otpListener = new OTPVerificationFragment.OnVerificationListener() {
        // Called when the OTP dialog accepts the code. The number then counts as verified, and the
        // profile update that was waiting on it is sent.
        @Override
        public void onSuccess(FirebaseUser user) {
            verifiedPhone = true;
            doApiProfileUpdate();
        }
    };
    /**
     * Stays null until Firebase reports a sent code, or onCreate finds a recreated OTP dialog.
     */
    private OTPVerificationFragment otpVerifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout so a verification dialog restored under the tag SUB reports to
        // this new instance. The instanceof check skips a restored password dialog, which uses the
        // same tag.
        if (getSupportFragmentManager().findFragmentByTag("SUB") instanceof OTPVerificationFragment) {
            otpVerifier = (OTPVerificationFragment) getSupportFragmentManager().findFragmentByTag("SUB");
            otpVerifier.addVerificationListener(otpListener);
        }
        // The SDK is initialised before the CallbackManager that onActivityResult forwards
        // Facebook results to.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_edit_profile);
        // Binding after setContentView also attaches the click and text-change handlers declared
        // below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.myprofile) + getResources().getString(R.string.space));
            // Centres the title by stretching the toolbar's first TextView child to full width;
            // the loop stops after that child.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);

                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    tv.setPadding(0, 0, 80, 0);
                    tv.setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();

        final UserDataSource userObject = UserDataSource.getDataInstance();
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        // Subscribed before any input so email validation results from the view model reach the
        // error views.
        subscribeToEvents();
        Glide.with(this).load(UserDataSource.getDataInstance().getPicture()).into(imageView);
        et_name.setText(UserDataSource.getDataInstance().getName());
        et_email.setText(UserDataSource.getDataInstance().getEmail());
        // Setting the stored number fires onPhoneNumberChanged once. That call only sets loaded,
        // so verifiedPhone stays true.
        et_phone.setText(UserDataSource.getDataInstance().getMobile());
        et_bio.setText(userObject.getBio());
        et_whyMe.setText(userObject.getWhyMe());

        initializeViewModel();
        // Shows either the unlink control with the linked provider's icon or the link buttons.
        updateSocialLink();
    }

    /**
     * Seeds the view model with the pre-filled phone, bio and why-me text; name and email reach it
     * only on confirm or during social linking.
     */
    private void initializeViewModel() {
        viewModel.setPhone(et_phone.getText().toString().trim());
        viewModel.setBio(et_bio.getText().toString().trim());
        viewModel.setWhyMe(et_whyMe.getText().toString().trim());
    }

    @OnClick(R.id.tv_edit)
    public void updateAvatar() {
        getRetakeImageLocal();
    }

    @OnClick(R.id.imageBtn)
    public void getRetakeImageLocal() {
        // Once a cropped image exists, the user confirms before it is replaced. YES clears the
        // path in both the field and the view model before the chooser opens again.
        if (isImageAdded) {
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setMessage("You want to re-take the picture?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            imagePath = "";
                            viewModel.setPicture(imagePath);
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

    public void getImageFromLocal() {
        // Without the permission granted, it is requested with the same code as the image pick.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, IMAGE_REQUEST_CODE);
        } else {
            loadImage();
        }
    }

    /**
     * Opens one chooser that offers the gallery targets and every installed camera app. Each
     * camera intent is pinned to its app and told to write into imageUri through EXTRA_OUTPUT, so
     * the full image lands in that file.
     */
    public void loadImage() {
        try {
            profileImageFile = createImageFile();
            // The authority is the package name plus .provider, which has to match the
            // FileProvider the app declares.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", profileImageFile);
        } catch (IOException err) {
            err.printStackTrace();
        }
        Intent imageIntent, galleryIntent;
        List<Intent> allIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();

        //Camera Intent
        imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(imageIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(imageIntent);
            intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            allIntents.add(intent);
        }

        //Gallery Intent
        galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
        // Camera intents are added as extra initial entries beside the gallery targets that the
        // chooser resolves itself.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        startActivityForResult(chooser, IMAGE_REQUEST_CODE);
    }

    /**
     * Creates a .jpg in the app-specific external Pictures directory, with File.createTempFile
     * adding random digits after the prefix. imagePath receives only the name prefix, not the full
     * path. It is called for the camera target and again for the crop destination, so each call
     * overwrites imagePath.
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
        imagePath = imageFileName;
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code to the image pick, the crop result, a code equal to
        // UCrop.RESULT_ERROR, and Google sign-in. Any other code goes to Facebook's
        // CallbackManager.
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // A cancelled chooser or camera crops nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // No result data means the camera wrote to imageUri
                boolean isCamera = true;
                if (data != null) {
                    // A non-null result counts as a camera shot if it carries the capture action
                    // or no URI. Any other result is read as a gallery pick through data.getData().
                    isCamera = data.getData() == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
                }
                // For example, a camera returning a null intent crops imageUri, while a gallery
                // returning a content URI with no action crops that URI.
                Uri uriToCrop = isCamera ? imageUri : data.getData();
                beginCrop(uriToCrop);
                break;
            case UCrop.REQUEST_CROP:
                // UCrop reports failure through the result code. Any other code, including a
                // cancel, goes to handleCropResult, which returns when the intent is null.
                if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(data);
                    break;
                }
                handleCropResult(data);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(data);
                break;
            case GOOGLE_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                }
                break;
            default:
                // The Facebook login started in onLinkFacebook delivers its result here, which
                // triggers the callback registered there.
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Crops into a fresh temp file, fixed to a 1:1 square, with a visible frame and grid and
     * hidden bottom controls. The result returns with UCrop.REQUEST_CROP.
     */
    private void beginCrop(Uri beginUri) {
        try {
            cropProfileImageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri destinationUri = Uri.fromFile(cropProfileImageFile);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropFrame(true);
        options.setCropGridColor(ContextCompat.getColor(this, R.color.colorAccent));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        UCrop.of(beginUri, destinationUri).withAspectRatio(1, 1).withOptions(options).start(EditProfileActivity.this);
    }

    private void handleCropResult(@Nullable Intent result) {
        if (result == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The view model and Glide receive the resolved path, not the URI.
            imagePath = getRealPathFromURI(resultUri);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(null);
            viewModel.setPicture(imagePath);
            isImageAdded = true;
            Glide.with(this).load(imagePath).into(imageView);
        } else {
            Log.e("CROP ERROR", "Failed to Crop");
        }
    }

    /**
     * A crop error is only logged.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("CROPERROR", "handleCropError: ", cropError);
        }
    }

    /**
     * Resolves a URI to a file path. Without a cursor it returns the URI's own path; otherwise it
     * reads the DATA column of the first row. The crop output it receives is a file URI built by
     * Uri.fromFile in beginCrop.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = EditProfileActivity.this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }

    }

    // The first change comes from pre-filling the field and is ignored
    @OnTextChanged(R.id.et_phone)
    public void onPhoneNumberChanged() {
        if (!loaded) {
            loaded = true;
            return;
        }
        verifiedPhone = false;
    }

    private void verifyPhoneNumber() {
        String number = et_phone.getText().toString();
        // A number without a leading plus gets the +1 country code: 5551234567 becomes
        // +15551234567, while +445551234 is sent as typed.
        if (!number.startsWith("+")) number = "+1" + number;
        // Firebase gets a 60-second timeout, binds to this activity and reports through
        // phoneVerificationCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, this, phoneVerificationCallbacks);
    }

    /**
     * Used on automatic verification. On success it tells any open OTP dialog that verification
     * finished, marks the number verified and sends the update. On failure it shows the Firebase
     * message in an alert.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("SignUp", "signInWithCredential:success");
                            if (otpVerifier != null) otpVerifier.onAutoVerification();
                            verifiedPhone = true;
                            doApiProfileUpdate();
                        } else {
                            Log.d("SignUp", "signInWithCredential:failure", task.getException());
                            Util.showAlertMessage(EditProfileActivity.this, getString(R.string.error), task.getException().getLocalizedMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked() {
        if (Util.isConnected(this)) {
            // Every field is copied into the view model before verification is decided. Both the
            // direct update and the update after verification therefore send the same values.
            viewModel.setUpdateEmail(et_email.getText().toString().trim());
            viewModel.setPhone(et_phone.getText().toString().trim());
            viewModel.setName(et_name.getText().toString().trim());
            viewModel.setBio(et_bio.getText().toString().trim());
            viewModel.setWhyMe(et_whyMe.getText().toString().trim());
            // The update continues only when this second setUpdateEmail call returns false. An
            // edited, non-empty phone is verified first; otherwise, including when the phone is
            // empty, doApiProfileUpdate runs at once.
            if (!viewModel.setUpdateEmail(et_email.getText().toString().trim())) {
                String phone = et_phone.getText().toString().trim();
                if (!verifiedPhone && phone.length() != 0) verifyPhoneNumber();
                else doApiProfileUpdate();
            }
        } else
            StyleableToast.makeText(this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
    }

    @OnClick(R.id.unlinkSocial)
    public void onUnlinkSocialAccount() {
        final String socialType = UserDataSource.getDataInstance().getSocialType();
        // The title includes the stored social type. YES leads to choosing a password because the
        // conversion turns the account into a manual login.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(getString(R.string.unlink_account_, socialType))
                .setMessage(R.string.unlink_account_confirm_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        promptSetPassword();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    /**
     * The one password fills both the password and the confirmation in the view model before the
     * conversion request. The dialog shares the SUB tag with the OTP dialog, which is why onCreate
     * checks the restored fragment's type.
     */
    public void promptSetPassword() {
        SetPasswordFragment dialog = SetPasswordFragment.newInstance();
        dialog.setPasswordConfirmListener(new SetPasswordFragment.OnSetPasswordListener() {
            @Override
            public void onConfirm(String password) {
                viewModel.setPassword(password);
                viewModel.setConfirm_password(password);
                unlinkSocial();
            }
        });
        dialog.show(getSupportFragmentManager(), "SUB");
    }

    /**
     * Success needs a non-error Response and a JSON body whose success field is the string true.
     * The local user then loses its social type and id, login becomes manual, and updateSocialLink
     * brings the link buttons back. A null response is reported as no connection.
     */
    public void unlinkSocial() {
        Util.showDialog(this);
        viewModel.convertSocialToManualAccount().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                Util.removeDialog();
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.getString("success").equals("true")) {
                                UserDataSource userData = UserDataSource.getDataInstance();
                                userData.setSocialType(null);
                                userData.putSocialId(null);
                                userData.setLoginBy("manual");
                                updateSocialLink();
                                StyleableToast.makeText(EditProfileActivity.this, getString(R.string.account_unlinked), R.style.AppTheme_Toast).show();
                            } else {
                                String error = jsonObject.optString("error");
                                StyleableToast.makeText(EditProfileActivity.this, error, R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(EditProfileActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(EditProfileActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    /**
     * Revokes this app's Facebook permissions with a Graph DELETE on /me/permissions, then logs
     * out locally once that call completes. Without a current token it does nothing.
     */
    public void logoutfromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    private void updateSocialLink() {
        final UserDataSource user = UserDataSource.getDataInstance();
        String loginBy = user.getLoginBy();
        // A non-empty social type overrides the login method. For example, loginBy manual with
        // social type google counts as linked with the Google icon, and loginBy manual with no
        // social type shows the link buttons.
        if (user.getSocialType()!=null && user.getSocialType().length()!=0) loginBy=user.getSocialType();
        boolean linked = !loginBy.equals("manual");
        unlinkSocial.setVisibility(linked ? View.VISIBLE : View.GONE);
        viewSocialLinks.setVisibility(linked ? View.GONE : View.VISIBLE);
        if (linked) {
            // Any linked provider other than google gets the Facebook icon.
            int resId = R.drawable.facebook_bubble_icon;
            if (loginBy.equals("google")) resId = R.drawable.googleg_standard_color_18;
            socialIcon.setBackgroundResource(resId);
        }
    }

    @OnClick(R.id.fb)
    public void onLinkFacebook() {
        // Ends any earlier Facebook session first. The login then runs in a web view only and asks
        // for profile and email.
        logoutfromFacebook();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(EditProfileActivity.this, Arrays.asList("public_profile", "email"));
        // A callback is registered on each click and fires when callbackManager receives the login
        // result in the default case of onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                            Log.d("FacebookObject", jsonObject + "");
                            // A failed request, e.g. without network, delivers no object.
                            if (jsonObject == null) {
                                return;
                            }
                            try {
                                String email = jsonObject.getString("email");
                                // Linking is refused when the Facebook email differs from the
                                // stored account email; the comparison is exact, including case.
                                if (!email.equals(UserDataSource.getDataInstance().getEmail())) {
                                    Util.showAlertMessage(EditProfileActivity.this, null, getString(R.string.cannot_link_different_social_email));
                                    return;
                                }
                                String socialId = jsonObject.getString("id");
                                viewModel.setSocialType("facebook");
                                viewModel.setSocialUniqueId(socialId);
                                viewModel.setName(jsonObject.getString("name"));
                                viewModel.setEmail(jsonObject.getString("email"));
                                viewModel.setLoginType("facebook");
                                Util.showDialog(EditProfileActivity.this);
                                viewModel.doUpdateProfile().observe(EditProfileActivity.this, new Observer<Response>() {
                                    @Override
                                    public void onChanged(@Nullable Response response) {
                                        Util.removeDialog();
                                        if (response != null) {
                                            if (!response.isError()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                                                    // A successful link replaces the stored user with
                                                    // the server's response through saveUser, then
                                                    // refreshes the link controls.
                                                    if (jsonObject.getString("success").equals("true")) {
                                                        JSONParser.saveUser(response.getResponseString());
                                                        updateSocialLink();
                                                    } else {
                                                        String error = jsonObject.optString("error");
                                                        StyleableToast.makeText(EditProfileActivity.this, error, R.style.AppTheme_Toast).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                StyleableToast.makeText(EditProfileActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                                            }
                                        } else {
                                            StyleableToast.makeText(EditProfileActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                                        }
                                    }
                                });
                                // Runs as soon as the update request is started, without waiting
                                // for its response.
                                logoutfromFacebook();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Only id, name and email of these fields are read in the callback above.
                    parameters.putString("fields", "id,name,link,email,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login also clears the Facebook session.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException e) {
                StyleableToast.makeText(EditProfileActivity.this, e.getMessage(), R.style.AppTheme_Toast).show();
            }
        });
    }

    @OnClick(R.id.btn_google)
    public void onLinkGoogle() {
        // The sign-in result returns with GOOGLE_SIGN_IN and reaches handleSignInResult only on
        // RESULT_OK.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, GOOGLE_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Follows the Facebook path. The Google email must equal the stored email exactly, and then
     * the account's id, name and email go into the view model as a google link. A missing account
     * shows an invalid-data toast; an unsuccessful result shows nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            final GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                if (!account.getEmail().equals(UserDataSource.getDataInstance().getEmail())) {
                    Util.showAlertMessage(EditProfileActivity.this, null, getString(R.string.cannot_link_different_social_email));
                    return;
                }
                viewModel.setSocialType("google");
                viewModel.setSocialUniqueId(account.getId());
                viewModel.setName(account.getDisplayName());
                viewModel.setEmail(account.getEmail());
                viewModel.setLoginType("google");
                Util.showDialog(EditProfileActivity.this);
                viewModel.doUpdateProfile().observe(EditProfileActivity.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Util.removeDialog();
                        if (response != null) {
                            if (!response.isError()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                                    if (jsonObject.getString("success").equals("true")) {
                                        // Like the Facebook path, success stores the whole
                                        // response through saveUser before refreshing the link
                                        // controls.
                                        JSONParser.saveUser(response.getResponseString());
                                        updateSocialLink();
                                    } else {
                                        String error = jsonObject.optString("error");
                                        StyleableToast.makeText(EditProfileActivity.this, error, R.style.AppTheme_Toast).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                StyleableToast.makeText(EditProfileActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                            }
                        } else {
                            StyleableToast.makeText(EditProfileActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                        }
                    }
                });
                // Runs right after the update request starts, without waiting for the server's
                // answer.
                signOutGoogle();
            } else
                StyleableToast.makeText(this, getResources().getString(R.string.invaliddata), R.style.AppTheme_Toast).show();
        }
    }

    public void signOutGoogle() {
        // Revokes the app's Google access rather than only signing out; the resulting status is
        // only logged.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.d("GOOGLESTATUS", status.toString());
            }
        });
    }

    /**
     * Sends whatever the view model currently holds. On success the response goes to
     * JSONParser.updateUser, whereas the linking paths use saveUser. A success field other than
     * true shows the server's error. A null response only closes the progress dialog.
     */
    private void doApiProfileUpdate() {
        Util.showDialog(this);
        viewModel.doUpdateProfile().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                Util.removeDialog();
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject object = new JSONObject(response.getResponseString());
                            if (object.optString("success").equals("true")) {
                                JSONParser.updateUser(response.getResponseString());
                            } else
                                StyleableToast.makeText(EditProfileActivity.this, object.optString("error"), R.style.AppTheme_Toast).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(EditProfileActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow acts like the system back button, and the item is still passed
        // to the superclass.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void subscribeToEvents() {
        // A non-error response hides the message and restores the normal background, and an error
        // switches to the error background. Any error message present is shown whatever the error
        // flag says.
        viewModel.getEmailError().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) emailError.setVisibility(View.GONE);
                    et_email.setBackground(ContextCompat.getDrawable(EditProfileActivity.this, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));
                    if (response.getError() != null && response.getError().getErrorMessage() != null) {
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    public interface OnProfileUpdate {
        void onProfileUpdated();
    }
}
