/*
 * Binds the seven views of a job-history row, from the date, title, category and price texts to
 * the rating bar, the rounded picture and the card container, into a holder's fields by id lookup
 * in a root view. Construction fills every field; unbind clears the holder reference and then each
 * field, and any later unbind throws because the reference is already null.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryViewHolder target;

  @UiThread
  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_category = Utils.findRequiredViewAsType(source, R.id.input_task_category, "field 'input_task_category'", TextView.class);
    target.input_task_price = Utils.findRequiredViewAsType(source, R.id.input_task_price, "field 'input_task_price'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    // The picture view must be the rounded-corner image view class or a subclass of it, or the
    // typed lookup fails.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundCornerImageView.class);
    // Typed only as ViewGroup, so any layout container under this id is accepted.
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_task_date_time = null;
    target.input_task_title = null;
    target.input_task_category = null;
    target.input_task_price = null;
    target.rating = null;
    target.picture = null;
    target.providerCard = null;
  }
}
