/*
 * Binds the eight view fields of a rating row's holder to the views with matching ids in the
 * inflated row, and clears them again on unbind. Each lookup is a required one, so a layout that
 * lacks any of these ids fails when the binding is built, not later in onBindViewHolder. A binding
 * can be unbound once; a second unbind throws.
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
import com.donezoprovider.app.ui.RoundCornerImageView;

public class UserRatingAdapter$RatingViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as already cleared.
   */
  private UserRatingAdapter.RatingViewHolder target;

  @UiThread
  public UserRatingAdapter$RatingViewHolder_ViewBinding(UserRatingAdapter.RatingViewHolder target,
      View source) {
    this.target = target;

    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", RoundCornerImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", CardView.class);
    // The three bid views are bound as plain View with no cast, so any widget type can carry these
    // ids.
    target.viewBidActions = Utils.findRequiredView(source, R.id.bidActions, "field 'viewBidActions'");
    target.sendBidAmount = Utils.findRequiredView(source, R.id.sendBidAmount, "field 'sendBidAmount'");
    target.confirmBid = Utils.findRequiredView(source, R.id.confirmBid, "field 'confirmBid'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRatingAdapter.RatingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before the views are nulled, so a repeat call fails at the
    // check above.
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.rating = null;
    target.providerCard = null;
    target.viewBidActions = null;
    target.sendBidAmount = null;
    target.confirmBid = null;
  }
}
