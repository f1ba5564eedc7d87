/*
 * Shows the terms and conditions page: the activity sets up its toolbar and back button, asks
 * MainViewModel for the terms, and renders the HTML it gets back in a WebView. Data flows from the
 * LiveData returned by getTerms() into the observer, which parses the JSON body and hands the
 * page's content string to the WebView. Nothing is shown if the response is null, flagged as an
 * error, or its success field is not "true".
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

public class TermsActivity extends AppCompatActivity {

    private Toolbar helpToolbar;

    private WebView termsView;

    private ImageView backButton;

    private TextView toolbar_profile;

    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        helpToolbar = findViewById(R.id.tb_help);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        setSupportActionBar(helpToolbar);
        // Blanks the action bar's own title so that the toolbar_profile text set below is the only
        // heading.
        getSupportActionBar().setTitle("");

        toolbar_profile = findViewById(R.id.toolbar_profile);
        termsView = findViewById(R.id.help_webView);

        backButton = findViewById(R.id.btn_back_help);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar_profile.setText("Terms and Conditions");

        // With the activity as lifecycle owner, the callback runs only while the activity is
        // started, and it is removed on destroy.
        mainViewModel.getTerms().observe(TermsActivity.this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()) {
                    try {
                        // A body that is not JSON, or one missing "success", "page" or "content",
                        // throws JSONException, which is only logged and leaves the WebView empty.
                        JSONObject resp = new JSONObject(response.getResponseString());

                        if (resp.getString("success").equals("true")){
                            JSONObject page = resp.getJSONObject("page");

                            String content = page.getString("content");

                            // The base URL lets relative links and resources in the HTML resolve
                            // against that address; no history URL is passed.
                            termsView.loadDataWithBaseURL("https://app.example/", content, "text/html", "utf8", null);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump on Android 10 (API 29) and later, and with
        // Calligraphy on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
