/*
 * Shows one image across the screen, loaded by Glide from the "url" extra, with a back control and
 * tap-to-toggle full screen. onCreate reads both extras, gets the MainViewModel and prepares a
 * non-cancelable progress dialog. Each tap on the root flips isNavBarShowing, switching between
 * showing the toolbar and system bars and hiding them.
 */
package com.obbedex.app.ui.activities;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obbedex.app.R;
import com.obbedex.app.viewmodels.MainViewModel;

public class FullScreenImageActivity extends AppCompatActivity {

    /**
     * Intent extra keys that callers use to pass the image URL and its id.
     */
    public static final String URL = "url";
    public static final String IMAGE_ID = "imageId";
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.title)
    TextView title;

    String url, imageId;
    /**
     * Starts true because the screen opens with the bars visible. Each root tap applies the
     * opposite state and then inverts this flag.
     */
    boolean isNavBarShowing = true;
    MainViewModel viewModel;
    ProgressDialog deletingDialog;

    private static final String TAG = FullScreenImageActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ButterKnife.bind(this);
        title.setText("Image");
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        imageId = intent.getStringExtra(IMAGE_ID);
        deletingDialog = new ProgressDialog(this);
        deletingDialog.setCancelable(false);
        deletingDialog.setMessage("Hold on. Deleting image..");
        Glide.with(this).load(url).into(image);
    }

    @OnClick(R.id.back)
    public void goBack() {
        onBackPressed();
    }

    @OnClick(R.id.root)
    public void toggleDisplayOfStatusAndNavBar() {
        if (isNavBarShowing) {
            toolbar.setVisibility(View.GONE);
            // Immersive sticky with hidden navigation hides the navigation bar, and
            // FLAG_FULLSCREEN hides the status bar. An edge swipe shows the bars only briefly
            // without clearing these flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            // SYSTEM_UI_FLAG_VISIBLE replaces the immersive flags so the navigation bar returns,
            // and clearing FLAG_FULLSCREEN restores the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isNavBarShowing = !isNavBarShowing;
    }
}
