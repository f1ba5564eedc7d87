/*
 * Loads the help page through MainViewModel.getHelp() and renders its HTML in a WebView, with the
 * heading drawn by a separate toolbar TextView instead of the action bar title. onCreate wires the
 * views first, then observes the reply, which fills the WebView from page.content only when the
 * reply's "success" field reads "true". attachBaseContext picks the font-wrapping context by
 * Android version.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the help page's HTML, fetched from the server, in a WebView.
 */
public class HelpActivity extends AppCompatActivity {

    private Toolbar helpToolbar;
    private MainViewModel mainViewModel;
    private TextView toolbar_profile;
    private ImageView backButton;
    private WebView helpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        helpToolbar = findViewById(R.id.tb_help);
        // Scoped to this activity, so the same MainViewModel instance is returned across
        // configuration changes.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        setSupportActionBar(helpToolbar);
        if (getSupportActionBar() != null) {
            // The visible heading comes from toolbar_profile.
            getSupportActionBar().setTitle("");
        }

        toolbar_profile = findViewById(R.id.toolbar_profile);
        helpView = findViewById(R.id.help_webView);
        backButton = findViewById(R.id.btn_back_help);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_profile.setText(R.string.help);

        // The observer is tied to this activity's lifecycle, so it only runs while the screen is
        // started and is removed when it is destroyed.
        mainViewModel.getHelp().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null or error response leaves the page blank.
                if (response != null && !response.isError()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // getString throws JSONException when "success" is missing, which lands in
                        // the catch below and leaves the page blank.
                        if (jsonObject.getString("success").equals("true")) {
                            // A missing "page" object or "content" string also throws
                            // JSONException, so a partial reply never loads anything.
                            String content = jsonObject.getJSONObject("page").getString("content");
                            // Relative links and resources in the HTML resolve against the given
                            // base URL; the null last argument leaves no history URL.
                            helpView.loadDataWithBaseURL("https://app.example/", content, "text/html", "utf8", null);
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged; the WebView keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Android Q is API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
