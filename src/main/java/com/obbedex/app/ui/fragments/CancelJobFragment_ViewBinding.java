/*
 * Binds the cancel sheet's reason list, other-reason text field and confirm button, and sends
 * confirm clicks to confirmReason through Butter Knife's debouncing listener, which drops rapid
 * repeat taps. unbind clears the three fields and removes the click listener, and a second unbind
 * throws.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class CancelJobFragment_ViewBinding implements Unbinder {
  private CancelJobFragment target;

  /**
   * Kept so unbind can take the click listener off the confirm button.
   */
  private View view2131296447;

  @UiThread
  public CancelJobFragment_ViewBinding(final CancelJobFragment target, View source) {
    this.target = target;

    View view;
    target.reasonRecycler = Utils.findRequiredViewAsType(source, R.id.reasonRecycler, "field 'reasonRecycler'", RecyclerView.class);
    target.otherReason = Utils.findRequiredViewAsType(source, R.id.et_other_reason, "field 'otherReason'", EditText.class);
    // One lookup serves both the field and the click handler; castView then checks that it is a
    // Button.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirmReason'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmReason();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelJobFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonRecycler = null;
    target.otherReason = null;
    target.confirm = null;

    // Removing the listener stops clicks that arrive after unbind from reaching a fragment whose
    // views are cleared.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
