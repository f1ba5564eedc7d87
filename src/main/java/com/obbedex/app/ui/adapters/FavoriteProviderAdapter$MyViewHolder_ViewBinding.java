/*
 * Finds the six views of a favorite-provider row (picture, name, rating bar, job line, favorite
 * icon and status text) inside a root view and assigns them to the holder's fields. The
 * constructor performs every lookup at once, so the holder is complete before any bind; unbind
 * detaches the holder, nulls each field, and throws if called again.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FavoriteProviderAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FavoriteProviderAdapter.MyViewHolder target;

  @UiThread
  public FavoriteProviderAdapter$MyViewHolder_ViewBinding(FavoriteProviderAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup fail with a message naming the
    // field, so the favorite row layout must define all six.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", TextView.class);
    target.favOrNot = Utils.findRequiredViewAsType(source, R.id.favOrNot, "field 'favOrNot'", ImageView.class);
    target.providerStatus = Utils.findRequiredViewAsType(source, R.id.providerStatus, "field 'providerStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteProviderAdapter.MyViewHolder target = this.target;
    // A null target means unbind already ran; throwing keeps a repeated call from passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.rating = null;
    target.jobTitle = null;
    target.favOrNot = null;
    target.providerStatus = null;
  }
}
