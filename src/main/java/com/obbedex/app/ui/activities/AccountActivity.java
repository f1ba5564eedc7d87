/*
 * Shows the signed-in user's profile and routes each tap to the matching screen: password change,
 * cards, privacy, help, terms and, from the menu, profile editing. The view model is created once
 * in onCreate, while the profile fields are filled from UserDataSource in onResume. Account
 * deletion is the one network action: a dialog collects the password, deleteAccount sends it
 * through EntryViewModel and reads the JSON reply, then ends the session on success or shows a
 * toast for a refusal, a failed request or no reply.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.EntryViewModel;
import com.muddzdev.styleabletoast.StyleableToast;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's account: profile summary, password change, cards, static pages and account
 * deletion.
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.picture)
    CircleImageView picture;
    @BindView(R.id.input_task_name)
    TextView input_task_name;
    @BindView(R.id.input_task_email)
    TextView input_task_email;
    @BindView(R.id.input_task_phone)
    TextView input_task_phone;
    @BindView(R.id.input_layout_change_password)
    LinearLayout input_layout_change_password;

    private EntryViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Must follow setContentView, since binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);
        // The toolbar must be set as the action bar before getSupportActionBar can return it for
        // the title and the up button.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.myprofile) + getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Scoped to this activity, so the same view model is returned after a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, e.g. from EditProfileActivity.
        UserDataSource user = UserDataSource.getDataInstance();
        // The default user drawable shows while the picture loads and when the URL fails to load.
        Glide.with(this)
                .load(user.getPicture())
                .apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user))
                .into(picture);
        input_task_name.setText(user.getName());
        input_task_email.setText(user.getEmail());
        input_task_phone.setText(user.getMobile());
    }

    @OnClick(R.id.input_layout_change_password)
    void changePassword() {
        startActivity(new Intent(this, UpdatePassActivity.class));
    }

    @OnClick(R.id.privacy)
    void onPrivacyClicked() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    @OnClick(R.id.help)
    void onHelpClicked() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    @OnClick(R.id.terms)
    void onTermsClicked() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    @OnClick(R.id.card)
    void onCardClicked() {
        startActivity(new Intent(this, CardActivityStripe.class));
    }

    /**
     * Asks for the password, then deletes the account; on success the session ends as on
     * sign-out.
     */
    @OnClick(R.id.input_layout_delete_account)
    void onDeleteAccountClicked() {
        // Built in code because the dialog has no layout of its own; it is final so the click
        // handler can read it.
        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(R.string.enter_password);
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.delete_account)
                .setMessage(R.string.enter_password)
                .setView(passwordInput)
                .setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a blank or spaces-only entry count as empty.
                        String password = passwordInput.getText().toString().trim();
                        // The dialog closes before validation, so after an empty entry the user
                        // must tap delete again.
                        dialog.dismiss();
                        if (password.isEmpty()) {
                            StyleableToast.makeText(AccountActivity.this, getString(R.string.please_input_password), R.style.AppTheme_Toast).show();
                            return;
                        }
                        deleteAccount(password);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    private void deleteAccount(String password) {
        Util.showDialog(this);
        // Observed with this activity as owner, so the reply is delivered only while the activity
        // is started, and the observer is dropped when the activity is destroyed.
        viewModel.doDeleteAccount(password).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Util.removeDialog runs first on every outcome, pairing with the showDialog call
                // above.
                Util.removeDialog();
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            // optString turns both a JSON true and the string "true" into "true",
                            // so either means success; a missing key gives an empty string and
                            // falls to the error toast.
                            if (jsonObject.optString("success").equals("true")) {
                                MainActivity.clearSession(AccountActivity.this);
                            } else {
                                StyleableToast.makeText(AccountActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged, and the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    } else {
                        // Per Repository, this is the server's error body as text or Volley's own
                        // message.
                        StyleableToast.makeText(AccountActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    // A null Response is shown as having no connection.
                    StyleableToast.makeText(AccountActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item in menu_account opens profile editing.
        if (item.getItemId() == R.id.action_edit) {
            startActivity(new Intent(this, EditProfileActivity.class));
            return true;
        }
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 29 (Q) the base context is wrapped with ViewPump, below it with Calligraphy,
        // either way before the activity inflates any views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    /**
     * Password-change sheet. Only its callback type is used (UpdatePassActivity,
     * JobDetailActivity); nothing shows it.
     */
    public static class PasswordChangeFragment extends BottomSheetDialogFragment {

        public interface onPasswordChange {
            void onPasswordChanged();
        }
    }
}
