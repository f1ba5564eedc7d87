/*
 * Connects the four fields of a CardAdapterStripe.CardSmallViewHolder to views found by id under
 * the row view, and clears them again on unbind. Each lookup throws if its view is missing or has
 * another type.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class CardAdapterStripe$CardSmallViewHolder_ViewBinding implements Unbinder {
  private CardAdapterStripe.CardSmallViewHolder target;

  @UiThread
  public CardAdapterStripe$CardSmallViewHolder_ViewBinding(CardAdapterStripe.CardSmallViewHolder target,
      View source) {
    this.target = target;

    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.subheading = Utils.findRequiredViewAsType(source, R.id.subheading, "field 'subheading'", TextView.class);
    target.is_default = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'is_default'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapterStripe.CardSmallViewHolder target = this.target;
    // The first unbind nulls target, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardtype = null;
    target.cardnumber = null;
    target.subheading = null;
    target.is_default = null;
  }
}
