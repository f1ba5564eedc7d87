/*
 * Changes the account password. After binding its three input fields and error labels, the
 * activity connects EntryViewModel's per-field error LiveData to those labels through
 * SignInActivity.observeError. On a confirm click it pushes the trimmed inputs into the ViewModel,
 * and only when all three setters return false does it show a progress dialog and observe
 * doChangePassword. On a "success" reply it passes the body to JSONParser.updateUser, finishes,
 * shows a toast and calls listener if one is set. Any other reply shows a toast with the server's
 * error text.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.utils.JSONParser;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.EntryViewModel;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UpdatePassActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.et_opassword)
    EditText et_opassword;
    @BindView(R.id.et_npassword)
    EditText et_npassword;
    @BindView(R.id.et_cpassword)
    EditText et_cpassword;

    @BindView(R.id.npasswordError)
    TextView npasswordError;

    @BindView(R.id.cpasswordError)
    TextView cpasswordError;

    @BindView(R.id.opasswordError)
    TextView opasswordError;

    /**
     * onPasswordChanged fires only when this is non-null.
     */
    AccountActivity.PasswordChangeFragment.onPasswordChange listener;

    private EntryViewModel viewModel;
    private CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_change_password);
        // Binding must come after setContentView, because ButterKnife looks views up in the
        // window's decor view and throws IllegalStateException when a required one is missing.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        SpannableString s = new SpannableString("");
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorGrey)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s + getResources().getString(R.string.space));
            // Enables the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        subscribeToEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the up arrow like the back key, but still falls through to super and returns its
        // result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    private void subscribeToEvents(){
        // A non-error response hides the label, and any error message shows it. The hide runs
        // first, so a non-error response that still carries a message ends up visible.
        SignInActivity.observeError(this, viewModel.getOld_passwordError(), opasswordError);
        SignInActivity.observeError(this, viewModel.getNew_passwordError(), npasswordError);
        SignInActivity.observeError(this, viewModel.getConfirm_passwordError(), cpasswordError);
    }

    @OnClick(R.id.confirm)
    public void changePass(){
        // When Util.isConnected returns false, the click returns without validating or showing
        // anything.
        if (Util.isConnected(UpdatePassActivity.this)){
            // Each setter is called once here unconditionally, because the short-circuiting check
            // below may stop before reaching some of them.
            viewModel.setOld_password(et_opassword.getText().toString().trim());
            viewModel.setNew_password(et_npassword.getText().toString().trim());
            viewModel.setConfirm_password(et_cpassword.getText().toString().trim());

            // The request starts only if all three setters return false, checked in the order
            // confirm, new, old. Because && short-circuits, a true from the new-password setter
            // means the old-password setter is not called again and no request is sent.
            if (!viewModel.setConfirm_password(et_cpassword.getText().toString().trim()) &&
                    !viewModel.setNew_password(et_npassword.getText().toString().trim()) &&
                    !viewModel.setOld_password(et_opassword.getText().toString().trim())){

                // The observer closes this dialog as its first step, before any branch, so the
                // dialog is dismissed even when the response is null.
                Util.showDialog(UpdatePassActivity.this);

                // The values are read from the fields again. They are the same trimmed strings
                // that were just given to the setters.
                viewModel.doChangePassword(et_opassword.getText().toString().trim(), et_npassword.getText().toString().trim(), et_cpassword.getText().toString().trim())
                        .observe(UpdatePassActivity.this, new Observer<Response>() {
                            @Override
                            public void onChanged(@Nullable Response response) {
                                Util.removeDialog();
                                if (response !=null){
                                    if (!response.isError()){
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.getResponseString());

                                            // optString does not throw on a missing key, so a
                                            // reply without "success" falls into the else branch
                                            // and shows a toast with its "error" value.
                                            if (jsonObject.optString("success").equals("true")){
                                                JSONParser.updateUser(response.getResponseString());
                                                // finish() only schedules the close, so the toast
                                                // and the listener call below still run with this
                                                // activity as their context.
                                                UpdatePassActivity.this.finish();

                                                StyleableToast.makeText(UpdatePassActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                                                if (listener != null) {
                                                    listener.onPasswordChanged();
                                                }
                                            } else {
                                                StyleableToast.makeText(UpdatePassActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        // For responses flagged by isError(), the toast shows the
                                        // message of their error object, and the body is not
                                        // parsed.
                                        StyleableToast.makeText(UpdatePassActivity.this,response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                                    }
                                }
                            }
                        });
            }
        }
    }
}
