/*
 * Lets a user sign in either by typing an e-mail and password or through a Google or Facebook
 * account. Every path ends in doLogin, which observes the shared EntryViewModel's login reply with
 * onSignedIn. Typed values are checked by the view model's setters, and their errors reach the
 * labels through observeError. A Google result comes back through onActivityResult under
 * GOOGLE_SIGN_IN. Any other request code goes to the Facebook CallbackManager, whose registered
 * callback then fetches the profile before socialLogin fills the view model.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Sign-in with e-mail and password, or with a Google or Facebook account (login_by google /
 * facebook and the account's id as social_unique_id).
 */
public class SignInActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google account picker; onActivityResult matches it, and any other code
     * is handed to callbackManager.
     */
    private static final int GOOGLE_SIGN_IN = 1000;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.emailError)
    TextView emailError;
    @BindView(R.id.passwordError)
    TextView passwordError;

    /**
     * Obtained from ViewModelProviders, so it keeps the typed values and login type across
     * configuration changes; every setter and doLogin call goes through it.
     */
    private EntryViewModel viewModel;
    /**
     * Created before the Facebook callback is registered on it; onActivityResult feeds it every
     * result that is not Google's.
     */
    private CallbackManager callbackManager;
    /**
     * Builds the Google sign-in intent; enableAutoManage ties its connection to this activity's
     * lifecycle and sends connection failures to onConnectionFailed.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the CallbackManager and LoginManager below are
        // used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.sign_in) + getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The view model must exist before subscribeToEvents, which reads its error LiveData.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        subscribeToEvents();

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();

        // Registered once; the result reaches it through onActivityResult's default branch.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login only yields a token; the id and e-mail come from a separate
                // Graph request.
                requestFacebookProfile();
            }

            @Override
            public void onCancel() {
                // Cancelling clears any current Facebook login, so the next button press starts
                // over.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException e) {
                // SDK errors are shown as a toast with the exception's message and nothing is
                // retried.
                StyleableToast.makeText(SignInActivity.this, e.getMessage(), R.style.AppTheme_Toast).show();
            }
        });
    }

    /**
     * Shows each field's check result under it, as ForgotActivity does.
     */
    private void subscribeToEvents() {
        observeError(this, viewModel.getEmailError(), emailError);
        observeError(this, viewModel.getPasswordError(), passwordError);
    }

    /**
     * A non-error response hides the label; a response carrying a message shows it. Also used by
     * SignUpActivity, ForgotActivity and UpdatePassActivity.
     */
    static void observeError(AppCompatActivity owner, LiveData<Response> errors, final TextView label) {
        // The activity is the lifecycle owner, so updates stop once it is destroyed and no label
        // is touched after that.
        errors.observe(owner, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null value changes nothing, and the label keeps its last state.
                if (response != null) {
                    if (!response.isError()) {
                        label.setVisibility(View.GONE);
                    }
                    // This runs after the hide step, so a response with a message is shown even
                    // when isError() is false; a response with isError() true but no message
                    // leaves the label as it was.
                    if (response.getError() != null && response.getError().getErrorMessage() != null) {
                        label.setVisibility(View.VISIBLE);
                        label.setText(response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    @OnClick(R.id.button_signin)
    void onSignIn() {
        // Both checks run so each field shows its own message.
        boolean emailInvalid = viewModel.setEmail(et_email.getText().toString().trim());
        boolean passwordInvalid = viewModel.setPassword(et_password.getText().toString().trim());
        // A true return from a setter counts as a failed check and blocks the login.
        if (emailInvalid || passwordInvalid) {
            return;
        }
        // Login type "manual" separates this path from socialLogin's "google" or "facebook".
        viewModel.setLoginType("manual");
        doLogin();
    }

    private void doLogin() {
        // Set on every login, manual or social, before the request is made.
        viewModel.setConfirmCloneAccount(true);
        // The progress dialog opened here is closed by the first reply the onSignedIn observer
        // receives.
        Util.showDialog(this);
        viewModel.doLogin().observe(this, onSignedIn(this));
    }

    /**
     * The reply of a login or register call: on success the user is stored and MainActivity opens
     * in a new task; otherwise the error is shown. Also used by SignUpActivity.
     */
    static Observer<Response> onSignedIn(final AppCompatActivity activity) {
        return new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Dismissed first, so it closes on every outcome, including a JSON parse failure.
                Util.removeDialog();
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            // optString gives "" for a missing key and the text form of a JSON
                            // boolean, so both "success": true and "success": "true" pass, while
                            // false or a missing key leads to the error toast.
                            if (jsonObject.optString("success").equals("true")) {
                                // The raw reply string is what gets saved, and the first-login
                                // flag is set before MainActivity starts.
                                JSONParser.saveUser(response.getResponseString());
                                UserDataSource.getDataInstance().putFirstTimeLogin(true);
                                Intent intent = new Intent(activity, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK drops every activity in the
                                // current task, so Back from MainActivity cannot return to the
                                // sign-in or sign-up screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                // A missing "error" key gives an empty toast text.
                                StyleableToast.makeText(activity, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged; the dialog is already gone
                            // and no message is shown.
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(activity, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    // A null reply is treated as having no connection.
                    StyleableToast.makeText(activity, activity.getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        };
    }

    @OnClick(R.id.forgot)
    void onForgotClicked() {
        startActivity(new Intent(this, ForgotActivity.class));
    }

    @OnClick(R.id.textSignUp)
    void moveToSignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @OnClick(R.id.button_google)
    void onGoogleLogin() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The result returns to onActivityResult under GOOGLE_SIGN_IN.
        startActivityForResult(intent, GOOGLE_SIGN_IN);
    }

    @OnClick(R.id.button_facebook)
    void onFacebookLogin() {
        // The e-mail permission lets the Graph reply carry an address; the outcome arrives through
        // callbackManager and the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void requestFacebookProfile() {
        // Without a current token there is nothing to ask for, so the call ends without a message.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                if (jsonObject == null) {
                    StyleableToast.makeText(SignInActivity.this, getString(R.string.invaliddata), R.style.AppTheme_Toast).show();
                    return;
                }
                // optString turns a missing id or e-mail, for example when the e-mail permission
                // was declined, into an empty string.
                socialLogin("facebook", jsonObject.optString("id"), jsonObject.optString("email"));
            }
        });
        Bundle parameters = new Bundle();
        // Only id and email are read here, though name and picture are requested as well.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs when the reply arrives.
        request.executeAsync();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A cancelled or failed Google sign-in ends here without a message.
        if (result == null || !result.isSuccess()) {
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        if (account != null) {
            socialLogin("google", account.getId(), account.getEmail());
        } else {
            StyleableToast.makeText(this, getResources().getString(R.string.invaliddata), R.style.AppTheme_Toast).show();
        }
    }

    private void socialLogin(String loginBy, String socialId, String email) {
        viewModel.setLoginType(loginBy);
        viewModel.setSocialUniqueId(socialId);
        // The check result is not used: a social account may not share an e-mail address.
        viewModel.setEmail(email == null ? "" : email);
        doLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            // A result that is not OK, such as the user backing out of the picker, is ignored.
            if (resultCode == RESULT_OK) {
                handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
            }
        } else {
            // Facebook's login activity reports back through this branch; without it the
            // registered callback would never fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures are only logged.
        Log.d("SignInActivity", "Google API client: " + connectionResult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as Back, and the super call's result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From Android 10 (Q) on, the base context is wrapped with ViewPump; below that,
        // Calligraphy wraps it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
