/*
 * Connects the bid sheet's four views and its confirm button to a ChatActivity.BiddingFragment
 * using ButterKnife. The constructor finds each view under the given root and stores it on the
 * fragment. A missing or wrongly typed view throws, with the quoted field or method name in the
 * message. The constructor must run before the fragment reads those fields, and unbind may run
 * only once.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class ChatActivity$BiddingFragment_ViewBinding implements Unbinder {
  private ChatActivity.BiddingFragment target;

  /**
   * Keeps the confirm button so unbind can remove the click listener set on it.
   */
  private View view2131296447;

  @UiThread
  public ChatActivity$BiddingFragment_ViewBinding(final ChatActivity.BiddingFragment target,
      View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.bidamount = Utils.findRequiredViewAsType(source, R.id.bidamount, "field 'bidamount'", TextView.class);
    target.priceError = Utils.findRequiredViewAsType(source, R.id.priceError, "field 'priceError'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'price'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmButtonClicked'");
    view2131296447 = view;
    // The debouncing listener drops taps that come in before the previous one has been handled, so
    // a quick double tap calls onConfirmButtonClicked once.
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
    ChatActivity.BiddingFragment target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.bidamount = null;
    target.priceError = null;
    target.price = null;

    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
