/*
 * Fills and clears the view fields of a referral row holder: the constructor finds the round image
 * and the two text views by id inside the row, and unbind nulls them so the holder stops
 * referencing those views.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReferralAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReferralAdapter.ViewHolder target;

  @UiThread
  public ReferralAdapter$ViewHolder_ViewBinding(ReferralAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent from the row or the view is not of the requested class; the
    // quoted field name goes into that error message.
    target.referralImage = Utils.findRequiredViewAsType(source, R.id.referralImage, "field 'referralImage'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralAdapter.ViewHolder target = this.target;
    // A second unbind is rejected, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referralImage = null;
    target.title = null;
    target.code = null;
  }
}
