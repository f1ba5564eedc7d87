/*
 * Binds the bidding bottom sheet's hint, price error, price field and both price-type radio
 * buttons from its layout into the fragment's fields, and sends clicks on the confirm view to
 * onConfirmButtonClicked. unbind undoes this, and it may be called only once after the constructor
 * has run.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class LaterBiddingFragment$BiddingFragment_ViewBinding implements Unbinder {
  private LaterBiddingFragment.BiddingFragment target;

  /**
   * Keeps the confirm view so that unbind can remove its click listener.
   */
  private View view2131296447;

  @UiThread
  public LaterBiddingFragment$BiddingFragment_ViewBinding(final LaterBiddingFragment.BiddingFragment target,
      View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.priceError = Utils.findRequiredViewAsType(source, R.id.priceError, "field 'priceError'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'price'", EditText.class);
    target.perHour = Utils.findRequiredViewAsType(source, R.id.perHour, "field 'perHour'", RadioButton.class);
    target.fixedPrice = Utils.findRequiredViewAsType(source, R.id.fixedPrice, "field 'fixedPrice'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmButtonClicked'");
    view2131296447 = view;
    // A debouncing listener turns a quick double tap into a single confirm call, so the bid is not
    // submitted twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaterBiddingFragment.BiddingFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.priceError = null;
    target.price = null;
    target.perHour = null;
    target.fixedPrice = null;

    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
