/*
 * Runs the home screen: the categories load once into a two-column grid, and each edit of the
 * search field asks the server again and swaps the grid for grouped results. updateHomeViews alone
 * decides which home views are visible, and each path that changes the search text, the loading
 * state or the container fragment ends by calling it. Drawer positions from NavigationFragment
 * either start other activities, put history or settings into the container, or sign out. Sign-out
 * and account deletion share the static clearSession, which reaches Google through the static
 * client that onCreate publishes and onStart connects. A category picked in search can arrive as a
 * new intent and is forwarded to SubCategoryActivity.
 */
package com.obbedex.app.ui.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbedex.app.R;
import com.obbedex.app.models.Category;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.models.SearchList;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.adapters.CategoryAdapter;
import com.obbedex.app.ui.adapters.SearchAdapter;
import com.obbedex.app.ui.fragments.HistoryFragment;
import com.obbedex.app.ui.fragments.NavigationFragment;
import com.obbedex.app.ui.fragments.SettingsFragment;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.muddzdev.styleabletoast.StyleableToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Home screen: the drawer, the category grid, the search list and the notification counter.
 * History and settings are shown as fragments in the container over the home views.
 */
public class MainActivity extends AppCompatActivity implements NavigationFragment.NavigationDrawerCallback {

    /**
     * Google Sign-In client; the logout paths of other screens revoke access through it.
     */
    public static GoogleApiClient googleApiClient;

    /**
     * Read by HistoryFragment and SettingsFragment, which cast their context to MainActivity.
     */
    public MainViewModel viewModel;

    /**
     * This instance's own client; onDestroy disconnects only this one, even after a newer
     * MainActivity has replaced the static reference.
     */
    private GoogleApiClient ownGoogleApiClient;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationFragment navigationFragment;
    private EditText etSearch;
    private RecyclerView searchList;
    private RecyclerView categoriesView;
    private ProgressBar progressBar;
    private TextView nodata;
    private MenuItem notificationsItem;

    /**
     * Handed to the adapters at creation and never reassigned; they are only cleared and refilled
     * in place, followed by notifyDataSetChanged.
     */
    private final List<Category> categories = new ArrayList<>();
    private final List<SearchList> searchResults = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private SearchAdapter searchAdapter;
    /**
     * True from the start of loadCategories until its first reply; updateHomeViews uses it to
     * choose between the spinner and the no-data text.
     */
    private boolean categoriesLoading;
    /**
     * Kept so that onCreateOptionsMenu can still show a count whose reply arrived before the menu
     * existed.
     */
    private int notificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A category picked in the search list arrives here as a new MainActivity on top of the
        // current one: open its sub-categories and leave the existing home screen below.
        if (isFromSearch(getIntent()) && !isTaskRoot()) {
            // The return below skips all setup, so this instance never gets views or a Google
            // client; onDestroy's null check on ownGoogleApiClient covers that.
            openSearchedCategory(getIntent());
            finish();
            return;
        }
        // Initialised here for the Facebook calls; logoutFromFacebook initialises again if needed,
        // since clearSession can also run from other screens.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        ownGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
        // Published statically so the static signOutGoogle can reach it; a later MainActivity
        // overwrites the reference.
        googleApiClient = ownGoogleApiClient;

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationFragment.SetUp(drawerLayout, toolbar);

        etSearch = findViewById(R.id.et_search);
        searchList = findViewById(R.id.search_list);
        categoriesView = findViewById(R.id.categories);
        progressBar = findViewById(R.id.progress_bar);
        nodata = findViewById(R.id.nodata);

        categoryAdapter = new CategoryAdapter(this, categories);
        // Two columns of categories.
        categoriesView.setLayoutManager(new GridLayoutManager(this, 2));
        categoriesView.setAdapter(categoryAdapter);

        searchAdapter = new SearchAdapter(this, searchResults);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);
        // Hidden until the field holds text; updateHomeViews takes over from here.
        searchList.setVisibility(View.GONE);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, so typing only spaces counts as an empty search and hides
                // the results.
                search(s.toString().trim());
            }
        });

        // The categories load only here, not on resume, so they are fetched once per instance.
        loadCategories();
        // A fragment restored into the container (e.g. after rotation) covers the home views.
        updateHomeViews();

        // Reached when this instance is the task root: it stays as the home screen and still opens
        // the picked category.
        if (isFromSearch(getIntent())) {
            openSearchedCategory(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers a search intent delivered to this existing instance instead of creating a new
        // one.
        if (isFromSearch(intent)) {
            openSearchedCategory(intent);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (navigationFragment != null && navigationFragment.GetDrawerToggle() != null) {
            // Syncing after the state has been restored keeps the toolbar's drawer icon in step
            // with whether the drawer is open.
            navigationFragment.GetDrawerToggle().syncState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ownGoogleApiClient != null) {
            ownGoogleApiClient.connect();
        }
    }

    /**
     * The client stays connected while MainActivity lives under the other screens, whose sign-out
     * revokes Google access through it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownGoogleApiClient != null) {
            ownGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigationFragment != null) {
            // The avatar and the notification count are refreshed on every resume, so changes made
            // on other screens show up on return.
            navigationFragment.updateAvatar();
        }
        loadNotificationCount();
    }

    private boolean isFromSearch(Intent intent) {
        // A missing extra counts as false.
        return intent != null && intent.getBooleanExtra("fromSearch", false);
    }

    /**
     * Opens the category chosen in the search list as CategoryAdapter opens a top-level category.
     */
    private void openSearchedCategory(Intent source) {
        Intent intent = new Intent(this, SubCategoryActivity.class);
        // The same extras, "type", "categoryId" and "title", that a top-level category click
        // sends.
        intent.putExtra("type", "SubCategory");
        intent.putExtra("categoryId", source.getStringExtra("id"));
        intent.putExtra("title", source.getStringExtra("title"));
        startActivity(intent);
    }

    private void loadCategories() {
        // Set before observing, so any updateHomeViews call made during the wait shows the
        // spinner.
        categoriesLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        viewModel.getCategories().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Any reply, even a failed one, ends the loading state; with no categories,
                // updateHomeViews then shows the no-data text.
                categoriesLoading = false;
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            // getString throws when "success" is missing; the catch only logs it,
                            // and the grid keeps its old contents.
                            if (jsonObject.getString("success").equals("true")) {
                                // Cleared only on success, so a failed reply leaves the previous
                                // categories in place.
                                categories.clear();
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.optJSONObject(i);
                                        // Entries that are not JSON objects are skipped.
                                        if (item != null) {
                                            categories.add(parseCategory(item));
                                        }
                                    }
                                }
                                categoryAdapter.notifyDataSetChanged();
                            } else {
                                StyleableToast.makeText(MainActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(MainActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(MainActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
                // Runs on every path, errors included, so the spinner and no-data text always
                // match the final state.
                updateHomeViews();
            }
        });
    }

    private Category parseCategory(JSONObject item) {
        Category category = new Category();
        // A top-level category uses its category_id both as its own id and as its category id.
        category.setId(item.optString("category_id"));
        category.setCategoryId(item.optString("category_id"));
        category.setTitle(item.optString("category_name"));
        category.setPicture(item.optString("category_picture"));
        category.setSubCategory(false);
        return category;
    }

    private Category parseSubCategory(JSONObject item) {
        Category category = new Category();
        // A sub-category keeps its own id in id and its parent's id in categoryId; its description
        // comes from the reply's category_description field.
        category.setSubCategory(true);
        category.setId(item.optString("sub_category_id"));
        category.setCategoryId(item.optString("category_id"));
        category.setTitle(item.optString("sub_category_name"));
        category.setPicture(item.optString("sub_category_picture"));
        category.setDescription(item.optString("category_description"));
        return category;
    }

    private JobRequest parseJob(JSONObject item) {
        JobRequest job = new JobRequest();
        job.setRequestId(item.optString("request_id"));
        job.setTitle(item.optString("name"));
        job.setDescription(item.optString("description"));
        job.setCategoryId(item.optString("category_id"));
        job.setCategoryName(item.optString("category_name"));
        job.setSubCategoryId(item.optString("sub_category_id"));
        job.setSubCategoryName(item.optString("sub_category_name"));
        job.setPreviewImage(item.optString("service_picture"));
        // Both the preview image and the picture are set from service_picture.
        job.setPicture(item.optString("service_picture"));
        job.setAddress(item.optString("s_address"));
        job.setStatus(item.optString("status"));
        job.setDateTime(item.optString("request_date"));
        return job;
    }

    /**
     * Runs for every edit of the search field. An empty key hides the search list; replies to
     * keys that are no longer in the field are dropped.
     */
    private void search(final String key) {
        // An empty key sends no request; it clears the results and brings the grid back.
        if (key.isEmpty()) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            updateHomeViews();
            return;
        }
        // Each edit starts its own request, so replies can come back out of order.
        viewModel.getSearchResults(key).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Drops stale replies: if the user types "pl" then "plu", a late reply for "pl" is
                // ignored because the field now reads "plu".
                if (!key.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                if (response != null && !response.isError()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // Cleared before the success check, so a reply whose "success" is not
                        // "true" leaves the list empty.
                        searchResults.clear();
                        if (jsonObject.optString("success").equals("true")) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject group = data.optJSONObject(i);
                                    if (group != null) {
                                        searchResults.add(parseSearchGroup(group));
                                    }
                                }
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null) {
                    // Failures are only logged; the list keeps its previous results.
                    Log.d("MainActivity", "search failed: " + response);
                }
                updateHomeViews();
            }
        });
        // Called right away, so the list replaces the grid while the reply is still pending.
        updateHomeViews();
    }

    /**
     * One reply group becomes one SearchList. Its items are read by the same title rule that
     * SearchAdapter applies ("job" = jobs, "subc" = sub-categories, anything else = categories).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private SearchList parseSearchGroup(JSONObject group) {
        String title = group.optString("title");
        JSONArray items = group.optJSONArray("items");
        ArrayList objects = new ArrayList();
        // A missing "items" array runs no iterations and gives an empty group.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // "job" is tested first, so a title holding both words is read as jobs;
            // "subcategories" matches "subc", while "categories" falls through to plain
            // categories.
            if (title.contains("job")) {
                objects.add(parseJob(item));
            } else if (title.contains("subc")) {
                objects.add(parseSubCategory(item));
            } else {
                objects.add(parseCategory(item));
            }
        }
        return new SearchList(title, objects);
    }

    /**
     * Shows the home views for the current state; all of them are hidden while a fragment fills
     * the container.
     */
    private void updateHomeViews() {
        // Nothing to update before onCreate has looked up the views.
        if (etSearch == null) {
            return;
        }
        // A fragment in the container hides every home view, the search field included.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            etSearch.setVisibility(View.GONE);
            searchList.setVisibility(View.GONE);
            categoriesView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            return;
        }
        // Whether the field holds text picks the list or the grid; the spinner and the no-data
        // text belong only to the grid.
        boolean searching = etSearch.getText().toString().trim().length() > 0;
        etSearch.setVisibility(View.VISIBLE);
        searchList.setVisibility(searching ? View.VISIBLE : View.GONE);
        categoriesView.setVisibility(searching ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(!searching && categoriesLoading ? View.VISIBLE : View.GONE);
        // For example, with no search text, loading finished and zero categories, only the no-data
        // text shows below the search field.
        nodata.setVisibility(!searching && !categoriesLoading && categories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadNotificationCount() {
        viewModel.getNotificationCounter().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        if (jsonObject.optString("success").equals("true")) {
                            // optInt gives zero when "count" is missing, which clears the number
                            // from the title.
                            notificationCount = jsonObject.optInt("count");
                            updateNotificationTitle();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateNotificationTitle() {
        // Before the menu exists there is no item to retitle; onCreateOptionsMenu applies the
        // stored count once it does.
        if (notificationsItem == null) {
            return;
        }
        String title = getString(R.string.notifications);
        if (notificationCount > 0) {
            // A count of 3 appends " (3)" to the title; a count of zero leaves the plain title.
            title += " (" + notificationCount + ")";
        }
        notificationsItem.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that later count replies can retitle the item.
        notificationsItem = menu.findItem(R.id.action_notifications);
        updateNotificationTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions must follow the drawer's item order; any other position is ignored.
        switch (position) {
            case 0:
                showHome();
                break;
            case 1:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, JobsActivity.class));
                break;
            case 3:
                showFragment(new HistoryFragment(), Util.Fragments.HISTORY_FRAGMENT);
                break;
            case 4:
                showFragment(new SettingsFragment(), Util.Fragments.SETTINGS_FRAGMENT);
                break;
            case 5:
                signOut();
                break;
            case 6:
                startActivity(new Intent(this, FavProviders.class));
                break;
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(), fragment, tag, false);
        if (getSupportActionBar() != null) {
            // The fragment's tag string is used directly as the toolbar title.
            getSupportActionBar().setTitle(tag);
        }
        // Fragment commits run later by default; running them now lets updateHomeViews find the
        // new fragment and hide the home views.
        getSupportFragmentManager().executePendingTransactions();
        updateHomeViews();
    }

    /**
     * Back to the home views: the fragment in the container, if any, is removed.
     */
    private void showHome() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            // commitAllowingStateLoss still commits when the state is already saved, at the cost
            // of the removal being lost on restore.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
        updateHomeViews();
    }

    private void signOut() {
        // The request is built with the current id and token before the session is cleared.
        viewModel.doLogout();
        // Runs right after doLogout; the session is cleared without waiting for its reply.
        clearSession(this);
    }

    /**
     * Ends the local session as the forced-logout paths do (provider sign-out by login_by,
     * first-time-login flag false) and also drops the token and id, then restarts at the splash
     * screen in a new task. Used by sign-out here and by account deletion.
     */
    static void clearSession(Activity activity) {
        UserDataSource user = UserDataSource.getDataInstance();
        // A null login method is replaced by an empty string because a switch on a null String
        // throws NullPointerException; other values skip both provider sign-outs.
        String loginBy = user.getLoginBy() == null ? "" : user.getLoginBy();
        switch (loginBy) {
            case "google":
                signOutGoogle();
                break;
            case "facebook":
                logoutFromFacebook(activity);
                break;
        }
        user.putFirstTimeLogin(false);
        user.setToken("");
        user.setID("");
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
        // return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void signOutGoogle() {
        // revokeAccess needs a connected client; without one there is no Google session to end.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return;
        }
        // The revoke runs asynchronously and its result is only logged; clearSession carries on
        // without waiting.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.d("GOOGLESTATUS", status.toString());
            }
        });
    }

    private static void logoutFromFacebook(Context context) {
        // clearSession may run from a screen where the SDK was not set up yet, and AccessToken
        // needs it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        // Without a current token there are no permissions to revoke and nothing to log out.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // A DELETE on /me/permissions revokes the app's Facebook permissions; the callback runs
        // whether or not that succeeds, and then logs out locally.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    @Override
    public void onBackPressed() {
        // Back closes the open drawer first, then leaves history or settings for home, and only
        // then leaves the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
