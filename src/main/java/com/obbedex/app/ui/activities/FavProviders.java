/*
 * Shows a list of favourite providers and lets the user open a provider's profile or remove the
 * provider from favourites. onCreate binds the views, obtains the JobViewModel and builds the
 * adapter over the shared providers list, then calls updateUI. updateUI observes the favourites
 * response, parses each "data" entry into a Provider and refreshes the list. The adapter reports
 * taps through favoriteActionListener. Removal asks for confirmation, calls the view model, and
 * drops the row when "success" is "true". The empty-state view and the recycler are toggled from
 * the list size, so one of them is visible after each update.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Provider;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.adapters.FavoriteProviderAdapter;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavProviders extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private JobViewModel viewModel;
    /**
     * Shared by the adapter's constructor, updateUI and both listener callbacks. Positions
     * reported by the adapter index into this list.
     */
    List<Provider> providers = new ArrayList<>();
    @BindView(R.id.favRecycler)
    RecyclerView favRecycler;

    FavoriteProviderAdapter favoriteProviderAdapter;
    @BindView(R.id.noFavPros)
    View noFavPros;
    @BindView(R.id.loading)
    View loading;

    private FavoriteProviderAdapter.FavoriteActionListener favoriteActionListener = new FavoriteProviderAdapter.FavoriteActionListener() {
        @Override
        public void onRemoveFavProvider(final int position) {
            // The provider is read before the dialog opens, so the name shown and the favourite id
            // sent both come from the tapped row.
            final Provider provider = providers.get(position);
            AlertDialog alertDialog = new AlertDialog.Builder(FavProviders.this, R.style.AppTheme_Dialog)
                    .setTitle("Confirm")
                    .setMessage("Do you really want to remove " + provider.getName() + " from favorite list?")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Util.showDialog(FavProviders.this);
                            // Removal is keyed by the provider's user-favourite id, not by its
                            // provider id.
                            viewModel.removeFavProvider(provider.getUserFavProviderId()).observe(FavProviders.this, new Observer<Response>() {
                                @Override
                                public void onChanged(@Nullable Response response) {
                                    Util.removeDialog();
                                    if (response != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                                            // optString yields an empty string when "success" is
                                            // absent, so a missing key takes the error toast
                                            // branch instead of throwing.
                                            if (jsonObject.optString("success").equals("true")) {
                                                providers.remove(position);
                                                favoriteProviderAdapter.notifyItemRemoved(position);
                                                // After the removal, rows from position onward are
                                                // marked changed so they rebind with their new
                                                // indexes. For example, removing row 1 of 3 leaves 2
                                                // items and re-notifies from index 1.
                                                favoriteProviderAdapter.notifyItemRangeChanged(position, providers.size());
                                                // When the last favourite is removed, the
                                                // empty-state view takes the list's place.
                                                noFavPros.setVisibility(providers.size() > 0 ? View.GONE : View.VISIBLE);
                                                favRecycler.setVisibility(providers.size() > 0 ? View.VISIBLE : View.GONE);
                                            } else {
                                                Toast.makeText(FavProviders.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(FavProviders.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            alertDialog.show();
        }

        @Override
        public void onViewProfile(int position) {
            Provider provider = providers.get(position);
            // The profile opens through a JobRequest holding just the provider id and an empty
            // temp id. The favourite id is handed to the fragment separately.
            JobRequest request = new JobRequest();
            request.setProviderId(provider.getId());
            request.setTempId("");
            ProviderInfoFragment providerInfoFragment = ProviderInfoFragment.newInstance(null, request);
            providerInfoFragment.setFavoriteProviderId(provider.getUserFavProviderId());
            providerInfoFragment.show(getSupportFragmentManager(), "SUB");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_providers);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.fav_providers);
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        favoriteProviderAdapter = new FavoriteProviderAdapter(this, providers);
        favRecycler.setLayoutManager(new LinearLayoutManager(this));
        favRecycler.setAdapter(favoriteProviderAdapter);
        favoriteProviderAdapter.setActionListener(favoriteActionListener);
        // The fetch starts only after the adapter and listener are attached, so the first response
        // can be shown and acted on at once.
        updateUI();
    }

    private void updateUI() {
        viewModel.getFavProviders().observe(FavProviders.this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    try {
                        // The loading view is hidden on any non-null response. If "success" is not
                        // "true", neither the list nor the empty view changes afterwards.
                        loading.setVisibility(View.GONE);
                        Log.d("FAV", response.toString());
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        if (jsonObject.optString("success").equals("true")) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // optJSONArray returns null when "data" is absent or not an array. The
                            // length call then throws into the catch below, leaving the list as it
                            // was.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                // Each emission appends to providers, and entries already in the
                                // list are kept.
                                providers.add(Provider.parse(dataObject));
                            }
                            // The whole data set is refreshed because an arbitrary number of rows
                            // may have been appended.
                            favoriteProviderAdapter.notifyDataSetChanged();
                            noFavPros.setVisibility(providers.size() > 0 ? View.GONE : View.VISIBLE);
                            favRecycler.setVisibility(providers.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves exactly like Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
