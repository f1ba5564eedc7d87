/*
 * Shows the privacy page in a WebView. onCreate sets up a custom toolbar with its own back button
 * and title, then observes MainViewModel.getPrivacy(). When the reply reports success, the HTML in
 * page.content is rendered. A parse failure shows a toast; a null or error reply leaves the page
 * blank.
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
import android.widget.Toast;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PrivacyActivity extends AppCompatActivity {

    private Toolbar helpToolbar;
    private MainViewModel mainViewModel;
    private TextView toolbar_profile;
    private ImageView backButton;
    private WebView privacyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        helpToolbar = findViewById(R.id.tb_help);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        setSupportActionBar(helpToolbar);

        // The built-in title is blanked because the toolbar_profile TextView set below shows the
        // heading instead.
        getSupportActionBar().setTitle("");

        toolbar_profile = (TextView) findViewById(R.id.toolbar_profile);
        privacyView = findViewById(R.id.help_webView);
        backButton = (ImageView) findViewById(R.id.btn_back_help);
        // The back image does the same as the system Back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_profile.setText("Privacy");

        mainViewModel.getPrivacy().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null or error reply is ignored silently; no toast is shown.
                if (response != null && !response.isError()) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getResponseString());
                        // getString throws if "success" is missing, which is caught below: the
                        // WebView stays empty and a toast says so. Android's getString coerces, so
                        // both "true" and true match.
                        if (jsonObject.getString("success").equals("true")) {
                            // Once success matches, a missing page or content key throws into the
                            // same catch, so the user sees the toast. Any other success value
                            // leaves the page blank without a toast.
                            JSONObject page = jsonObject.getJSONObject("page");
                            String content = page.getString("content");
                            // Passing a base URL lets relative links and resources in the HTML
                            // resolve against it; the null history URL keeps the WebView's
                            // default.
                            privacyView.loadDataWithBaseURL("https://app-site.example/",content, "text/html", "utf8", null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PrivacyActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same context wrapping as the other screens: ViewPump from API 29, Calligraphy below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
