/*
 * Shows the user's jobs in three swipeable tabs: posted, confirmed and ongoing. Each tab is a
 * JobsFragment created with the matching type constant. onCreate binds the views, creates a
 * JobViewModel scoped to this activity, and builds the tabs and pager. Fragments can reach that
 * view model through getModel(). Selecting a tab moves the pager to the same position. Before
 * Android Q the base context is wrapped with Calligraphy, and from Q on with ViewPump.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.SubFragment;
import com.obbedex.app.ui.adapters.PageSliderAdapter;
import com.obbedex.app.ui.fragments.JobsFragment;
import com.obbedex.app.viewmodels.JobViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * this activity is responsible to display jobs (posted, confirmed, ongoing )
 */

public class JobsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

  @BindView(R.id.toolbar)
  Toolbar toolbar;


  @BindView(R.id.slider)
  TabLayout tabLayout;

  @BindView(R.id.viewPager)
  ViewPager pager;

  PageSliderAdapter adapter;
  private List<SubFragment> subFragmentList = new ArrayList<>();



  private JobViewModel model;


  /**
   * Public key name. The three values below match the tab and page order 0, 1 and 2, and each is
   * passed to JobsFragment.newInstance.
   */
  public static final String TYPE = "type";

  public static final int POSTED = 0;
  public static final int CONFIRMED = 1;
  public static final int ONGOING = 2;




  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jobs);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);

    // The view model is scoped to this activity, so every fragment that gets it through getModel()
    // shares the same instance.
    model = ViewModelProviders.of(this).get(JobViewModel.class);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.jobs)+getResources().getString(R.string.space));
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    //center title
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {


        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setPadding(0, 0, 80, 0);
        ((TextView) view).setGravity(Gravity.CENTER);


        break;
      }
    }


    // Add tabs to tablayout/viewpager
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.posted)));
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.confirmed)));
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.ongoing)));
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    // The list order must match the tab order and the type constants, because the pager position
    // is used as the tab position.
    subFragmentList.add(new SubFragment("SUB", getString(R.string.posted), JobsFragment.newInstance(JobsActivity.POSTED)));
    subFragmentList.add(new SubFragment("SUB", getString(R.string.confirm), JobsFragment.newInstance(JobsActivity.CONFIRMED)));
    subFragmentList.add(new SubFragment("SUB", getString(R.string.ongoing), JobsFragment.newInstance(JobsActivity.ONGOING)));


    adapter = new PageSliderAdapter(getSupportFragmentManager(), subFragmentList);
    pager.setAdapter(adapter);
    // Links tab selection and page swipes in both directions. The true flag keeps the tabs in step
    // when the adapter's data changes.
    tabLayout.setupWithViewPager(pager,true);
    // This listener also moves the pager on each tab selection and logs the tab's position.
    tabLayout.addOnTabSelectedListener(this);

  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Used by the job fragments to share this activity's JobViewModel.
   */
  public JobViewModel getModel() {
    return model;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    Log.d("confirm","on tab clicked   "+tab.getPosition());
    pager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
  /**
   * Picks the font context wrapper by SDK level: Calligraphy below Q, ViewPump on Q and above.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    } else {
      super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
  }

}
