/*
 * Connects a job-history row holder to its views: the constructor finds the title, location, date
 * and price text views and the rounded picture by id inside the row and stores them in the holder,
 * and unbind clears them all once.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class RequestedHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private RequestedHistoryAdapter.HistoryViewHolder target;

  @UiThread
  public RequestedHistoryAdapter$HistoryViewHolder_ViewBinding(
      RequestedHistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has a different class,
    // naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundCornerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestedHistoryAdapter.HistoryViewHolder target = this.target;
    // A null target means bindings were already released, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.location = null;
    target.date = null;
    target.price = null;
    target.picture = null;
  }
}
