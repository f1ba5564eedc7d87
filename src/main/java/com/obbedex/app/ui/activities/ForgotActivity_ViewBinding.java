/*
 * Finds the toolbar, email field, error text and reset button of a ForgotActivity and assigns them
 * to its fields, routing taps on the reset button to reSet. unbind nulls those fields and detaches
 * that listener, throwing if the bindings were already cleared.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  /**
   * The reset button is kept here so unbind can still remove its click listener after the
   * activity's field has been nulled.
   */
  private View view2131296398;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Layout id et_email is bound to the field et_email_forgot. The names differ, so a rename on
    // either side must keep this pairing.
    target.et_email_forgot = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email_forgot'", EditText.class);
    target.forgotError = Utils.findRequiredViewAsType(source, R.id.forgotEmailError, "field 'forgotError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_reset, "field 'buttonReset' and method 'reSet'");
    target.buttonReset = Utils.castView(view, R.id.button_reset, "field 'buttonReset'", Button.class);
    view2131296398 = view;
    // Taps pass through the debouncing listener, which suppresses rapid repeat taps before reSet
    // is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reSet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    // A second unbind throws here, before fields or the listener are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_email_forgot = null;
    target.forgotError = null;
    target.buttonReset = null;

    view2131296398.setOnClickListener(null);
    view2131296398 = null;
  }
}
