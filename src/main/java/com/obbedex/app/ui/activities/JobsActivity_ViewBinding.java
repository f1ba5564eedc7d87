/*
 * Finds JobsActivity's toolbar, tab layout and pager by id under a root view and stores them in
 * its fields. unbind() nulls those fields and throws if it is called twice.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobsActivity_ViewBinding implements Unbinder {
  private JobsActivity target;

  @UiThread
  public JobsActivity_ViewBinding(JobsActivity target) {
    // Must run after setContentView, because the decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobsActivity_ViewBinding(JobsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The tabLayout field is bound to the view with id slider.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobsActivity target = this.target;
    // A repeated unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.pager = null;
  }
}
