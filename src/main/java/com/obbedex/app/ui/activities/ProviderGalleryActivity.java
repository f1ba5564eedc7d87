/*
 * Shows the provider's gallery images in a grid. loadGalleryImages runs on create and again on
 * every restart. It shows the loading view, installs a new GalleryAdapter over the shared
 * galleryImages list, and observes MainViewModel.getGalleryImages(). The observer refills that
 * list from the reply's data array and switches between the grid and the empty view. On an error
 * reply or unparsable body the empty view shows the generic error text.
 */
package com.obbedex.app.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.adapters.GalleryAdapter;
import com.obbedex.app.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderGalleryActivity extends AppCompatActivity {

    private static final String TAG = ProviderGalleryActivity.class.getName();
    @BindView(R.id.gridGallery)
    RecyclerView gridGallery;
    @BindView(R.id.loadingImages)
    View loadingImages;
    @BindView(R.id.noImages)
    View noImages;
    @BindView(R.id.noImagesText)
    TextView noImagesText;
    private GalleryAdapter galleryAdapter;
    private MainViewModel viewModel;
    /**
     * Shared by reference with every GalleryAdapter made here; the observer changes it in place
     * and then notifies.
     */
    List<GalleryAdapter.GalleryImage> galleryImages = new ArrayList<>();
    /**
     * Column count for the GridLayoutManager; it affects only layout, not the data.
     */
    private int numColumns = 2;
    ProgressDialog uploadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_gallery);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        loadGalleryImages();


        uploadingDialog=new ProgressDialog(this);
        // Not cancelable, so Back and taps outside cannot dismiss it; only code can.
        uploadingDialog.setCancelable(false);
        uploadingDialog.setMessage("Sit back and relax until upload finishes");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadGalleryImages();
    }

    private void loadGalleryImages() {
        // Only the loading view shows until a reply arrives; the start of onChanged hides it.
        loadingImages.setVisibility(View.VISIBLE);
        noImages.setVisibility(View.GONE);
        gridGallery.setVisibility(View.GONE);

        // A new adapter is made on each load but over the same list, so earlier items stay in it
        // until the observer clears them.
        galleryAdapter = new GalleryAdapter(this, galleryImages, false);

        gridGallery.setLayoutManager(new GridLayoutManager(this, numColumns));

        gridGallery.setAdapter(galleryAdapter);

        viewModel.getGalleryImages().observe(this, new Observer<Response>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged(@Nullable Response response) {
                loadingImages.setVisibility(View.GONE);
                if (response != null && !response.isError()) {
                    // Cleared before parsing. If JSON parsing then fails, the list stays empty and
                    // the empty view shows the error text.
                    galleryImages.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        Log.d(TAG, "Gallery images: " + jsonObject);
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        // A missing data key, a non-array value and an empty array all count as no
                        // images.
                        if (dataArray != null && dataArray.length() > 0) {
                            noImages.setVisibility(View.GONE);
                            gridGallery.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataArray.length(); i++) {
                                // optString gives an empty string for a missing picture or
                                // provider_gallery_id instead of throwing.
                                galleryImages.add(new GalleryAdapter.GalleryImage(dataArray.optJSONObject(i).optString("picture"), dataArray.optJSONObject(i).optString("provider_gallery_id")));
                            }
                            galleryAdapter.notifyDataSetChanged();
                        } else {
                            noImages.setVisibility(View.VISIBLE);
                            gridGallery.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The JSONException can only come from parsing the body, which happens
                        // before the grid is made visible, so the grid is still hidden here.
                        noImages.setVisibility(View.VISIBLE);
                        noImagesText.setText(getString(R.string.something_went_wrong));
                    }
                } else if (response != null) {
                    noImages.setVisibility(View.VISIBLE);
                    noImagesText.setText(getString(R.string.something_went_wrong));
                    gridGallery.setVisibility(View.GONE);
                    Log.d(TAG, "onChanged: " + response.getError());
                }
            }
        });
    }
}
