package com.obbedex.app.ui.activities;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.ConfigParser;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher. Loads the app configuration for ConfigParser, sends a signed-in user on to
 * MainActivity, and otherwise offers sign-in and sign-up.
 */
public class SplashActivity extends AppCompatActivity {

    private MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        loadConfiguration();

        if (isSignedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The reply is observed without a lifecycle owner so the configuration is still parsed when
     * this screen has already moved on to MainActivity. The observer removes itself after the
     * single value the request delivers.
     */
    private void loadConfiguration() {
        final MutableLiveData<Response> configs = viewModel.getAppConfigs();
        configs.observeForever(new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                configs.removeObserver(this);
                if (response != null && !response.isError()) {
                    try {
                        ConfigParser.getConfig(response.getResponseString());
                    } catch (Exception e) {
                        Log.e("SplashActivity", "configuration not parsed", e);
                    }
                }
            }
        });
    }

    private boolean isSignedIn() {
        UserDataSource user = UserDataSource.getDataInstance();
        String token = user.getToken();
        return user.getFirstTimeLogin() && token != null && token.length() > 0;
    }

    @OnClick(R.id.button_signin)
    void moveToSignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    @OnClick(R.id.button_signup)
    void moveToSignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On Android Q (API 29) and later the context is wrapped with ViewPump, and on earlier
        // versions with Calligraphy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
