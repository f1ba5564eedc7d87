/*
 * Connects the six fields of a CardAdapterStripe.CardViewHolder to views found by id under the row
 * view, and nulls them on unbind. These include the swipe layout and the delete area behind it. A
 * missing or mistyped view makes its lookup throw.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.obbedex.app.R;

public class CardAdapterStripe$CardViewHolder_ViewBinding implements Unbinder {
  private CardAdapterStripe.CardViewHolder target;

  @UiThread
  public CardAdapterStripe$CardViewHolder_ViewBinding(CardAdapterStripe.CardViewHolder target,
      View source) {
    this.target = target;

    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.subheading = Utils.findRequiredViewAsType(source, R.id.subheading, "field 'subheading'", TextView.class);
    target.is_default = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'is_default'", RadioButton.class);
    // The swipe layout's id is swipereveal, all lower case, while the field is swipeReveal. The
    // quoted field name is used only in the error message.
    target.swipeReveal = Utils.findRequiredViewAsType(source, R.id.swipereveal, "field 'swipeReveal'", SwipeRevealLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapterStripe.CardViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardtype = null;
    target.cardnumber = null;
    target.subheading = null;
    target.is_default = null;
    target.swipeReveal = null;
    target.delete = null;
  }
}
