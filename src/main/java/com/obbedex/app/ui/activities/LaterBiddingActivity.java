package com.obbedex.app.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.SubFragment;
import com.obbedex.app.ui.adapters.PageSliderAdapter;
import com.obbedex.app.ui.fragments.LaterBiddingFragment;
import com.obbedex.app.viewmodels.MainViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lets the user send a later job to all providers, to one chosen provider, or to providers near
 * the job location. The job comes as the "request_meta_id" extra and each page is a
 * LaterBiddingFragment of the matching type.
 */
public class LaterBiddingActivity extends AppCompatActivity {

    /**
     * Page positions; each is also the LaterBiddingFragment type shown on that page.
     */
    public static final int ALL_PROVIDERS = 0;
    public static final int CHOOSE_PROVIDER = 1;
    public static final int NEAR_LOCATION = 2;

    private MainViewModel model;
    private JobRequest jobRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_later_bidding);
        TabLayout tabLayout = findViewById(R.id.slider);
        ViewPager pager = findViewById(R.id.viewPager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Created before the pages, which read it through getModel() when they resume.
        model = ViewModelProviders.of(this).get(MainViewModel.class);
        jobRequest = (JobRequest) getIntent().getSerializableExtra("request_meta_id");

        if (getSupportActionBar() != null) {
            // The job's title, or "Later" when the job has none.
            String title = jobRequest != null && jobRequest.getTitle() != null
                    ? jobRequest.getTitle() : getResources().getString(R.string.later);
            getSupportActionBar().setTitle(title + getResources().getString(R.string.space));
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The order must match the position constants above.
        List<SubFragment> subFragmentList = new ArrayList<>();
        subFragmentList.add(new SubFragment("SUB", getString(R.string.all),
                LaterBiddingFragment.newInstance(ALL_PROVIDERS, jobRequest)));
        subFragmentList.add(new SubFragment("SUB", "Providers",
                LaterBiddingFragment.newInstance(CHOOSE_PROVIDER, jobRequest)));
        subFragmentList.add(new SubFragment("SUB", getString(R.string.location_bid),
                LaterBiddingFragment.newInstance(NEAR_LOCATION, jobRequest)));

        pager.setAdapter(new PageSliderAdapter(getSupportFragmentManager(), subFragmentList));
        // Tabs are built from the adapter's page titles; selecting a tab turns the pager.
        tabLayout.setupWithViewPager(pager, true);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Returns the model scoped to this activity. The pages use it to load the provider list.
     */
    public MainViewModel getModel() {
        return model;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump from Android Q on, Calligraphy before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
