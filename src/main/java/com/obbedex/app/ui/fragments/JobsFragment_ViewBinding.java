/*
 * Connects JobsFragment's annotated fields and its click handler to views in the inflated layout,
 * and undoes that on unbind. The constructor looks up each view by id and fails if one is missing
 * or has the wrong type. Clicks on the post button are routed to onPostClicked.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobsFragment_ViewBinding implements Unbinder {
  private JobsFragment target;

  /**
   * Kept so that unbind can remove the click listener after target.post has been cleared.
   */
  private View postView;

  @UiThread
  public JobsFragment_ViewBinding(final JobsFragment target, View source) {
    this.target = target;

    View view;
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.post, "field 'post' and method 'onPostClicked'");
    target.post = Utils.castView(view, R.id.post, "field 'post'", FloatingActionButton.class);
    postView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps opens one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobsFragment target = this.target;
    // unbind may run only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodata = null;
    target.list = null;
    target.progressBar = null;
    target.post = null;

    postView.setOnClickListener(null);
    postView = null;
  }
}
