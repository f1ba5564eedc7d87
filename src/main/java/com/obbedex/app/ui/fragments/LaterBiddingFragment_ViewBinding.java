/*
 * Binds LaterBiddingFragment's description, hint, list, progress bar and bid button from its
 * layout, and sends bid-button clicks to onBidClicked. unbind clears those fields and removes the
 * listener, and it may run only once.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class LaterBiddingFragment_ViewBinding implements Unbinder {
  private LaterBiddingFragment target;

  /**
   * Keeps the bid button so that unbind can detach its click listener after the fields are
   * cleared.
   */
  private View view2131296389;

  @UiThread
  public LaterBiddingFragment_ViewBinding(final LaterBiddingFragment target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_bid, "field 'bid' and method 'onBidClicked'");
    // The same view serves both as the bid field, cast to Button, and as the click source wired
    // below.
    target.bid = Utils.castView(view, R.id.btn_bid, "field 'bid'", Button.class);
    view2131296389 = view;
    // The debouncing listener makes a quick double tap call onBidClicked only once, so only one
    // bottom sheet opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBidClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaterBiddingFragment target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.hint = null;
    target.list = null;
    target.progressBar = null;
    target.bid = null;

    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
