/*
 * Password-reset screen: the user types an email, and the reset button passes the trimmed text to
 * EntryViewModel.setForgotEmail. A true result routes to the error display. Otherwise a progress
 * dialog is shown and doForgotPassword is observed. On success the screen closes with the server's
 * message; on failure it toasts the server's error, the response's error message, or a no-internet
 * text. attachBaseContext picks the context wrapper by Android version.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.EntryViewModel;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_email)
    EditText et_email_forgot;
    @BindView(R.id.button_reset)
    Button buttonReset;
    @BindView(R.id.forgotEmailError)
    TextView forgotError;

    private CallbackManager callbackManager;
    private EntryViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        SpannableString s = new SpannableString("");
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorGrey)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSupportActionBar can return null, so all action bar setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s + getResources().getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }

    @OnClick(R.id.button_reset)
    public void reSet() {
        // A true result leads to showing the error text, so true means the trimmed email was not
        // accepted and no request is sent.
        if (viewModel.setForgotEmail(et_email_forgot.getText().toString().trim())) {
            // An error message on a non-error response still makes the field visible.
            SignInActivity.observeError(this, viewModel.getForgotEmailError(), forgotError);
        } else {
            // The progress dialog appears before the request and is removed first thing in the
            // callback, whatever the outcome.
            Util.showDialog(this);
            if (!viewModel.setForgotEmail(et_email_forgot.getText().toString().trim())) {
                viewModel.doForgotPassword().observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Util.removeDialog();
                        // A null response is reported as no internet. An error response shows its
                        // error message; otherwise the JSON body decides.
                        if (response != null) {
                            if (!response.isError()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                                    // getString throws when "success" is missing. The
                                    // JSONException is only printed, so the dialog is gone but no
                                    // toast appears.
                                    if (jsonObject.getString("success").equals("true")) {
                                        // On success the screen closes and the server's "message"
                                        // is toasted. On failure the screen stays open and "error"
                                        // is toasted.
                                        finish();
                                        StyleableToast.makeText(ForgotActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                                    } else {
                                        StyleableToast.makeText(ForgotActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                StyleableToast.makeText(ForgotActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                            }
                        } else {
                            StyleableToast.makeText(ForgotActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From Android Q onward the base context is wrapped with ViewPump, below Q with
        // Calligraphy. Either way the wrapped context becomes the activity's base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
