/*
 * Generated ButterKnife binding for NavigationFragment. It finds img_profile in the bound view,
 * failing if it is absent, and attaches a debouncing click listener that calls openProfile, which
 * ignores rapid repeat taps. unbind detaches that listener and drops both references.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  private View imgProfile;

  @UiThread
  public NavigationFragment_ViewBinding(final NavigationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_profile, "method 'openProfile'");
    imgProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    imgProfile.setOnClickListener(null);
    imgProfile = null;
  }
}
