/*
 * Binds a job card's views to the fields of a JobAdapter.JobViewHolder, and clears them again. The
 * constructor looks up each view by its id under the given source view and stores it on the
 * holder. unbind then nulls the same fields and drops the held reference, so it may run only once
 * for each binding.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class JobAdapter$JobViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. unbind sets it to null, and that null marks the
   * binding as cleared.
   */
  private JobAdapter.JobViewHolder target;

  @UiThread
  public JobAdapter$JobViewHolder_ViewBinding(JobAdapter.JobViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing, or its view has another type, the ButterKnife
    // helper throws, naming the quoted field in its message.
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.jobCard = Utils.findRequiredViewAsType(source, R.id.jobCard, "field 'jobCard'", ViewGroup.class);
    target.imgConfirmed = Utils.findRequiredViewAsType(source, R.id.imgConfirmed, "field 'imgConfirmed'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundCornerImageView.class);
    target.swipeReveal = Utils.findRequiredViewAsType(source, R.id.swipereveal, "field 'swipeReveal'", SwipeRevealLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobAdapter.JobViewHolder target = this.target;
    // A second call finds target already null and throws, rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, so the holder no longer points at the views of the row it was
    // bound to.
    target.category = null;
    target.price = null;
    target.title = null;
    target.description = null;
    target.jobCard = null;
    target.imgConfirmed = null;
    target.status = null;
    target.picture = null;
    target.swipeReveal = null;
    target.delete = null;
  }
}
