/*
 * Connects each field of a BiddingAdapter.BiddingViewHolder to the matching view inside a row, and
 * later releases those references. The constructor looks up all six views under the given source
 * view by resource id. unbind clears them and may run only once for each binding.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BiddingAdapter$BiddingViewHolder_ViewBinding implements Unbinder {
  private BiddingAdapter.BiddingViewHolder target;

  @UiThread
  public BiddingAdapter$BiddingViewHolder_ViewBinding(BiddingAdapter.BiddingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is absent or has another type. The quoted field name goes
    // into that error message, so a layout that lacks an id fails when the holder is created.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiddingAdapter.BiddingViewHolder target = this.target;
    // The first unbind sets target to null, so a second call lands here and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.rating = null;
    target.price = null;
    target.providerCard = null;
  }
}
