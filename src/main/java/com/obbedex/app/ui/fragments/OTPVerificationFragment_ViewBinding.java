/*
 * Generated ButterKnife binding for OTPVerificationFragment. It assigns the required textOTP field
 * and sends debounced clicks on btnSubmit to verifyOTP. unbind clears the field, the listener and
 * the stored references, and throws if it is called a second time.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class OTPVerificationFragment_ViewBinding implements Unbinder {
  private OTPVerificationFragment target;

  private View btnSubmit;

  @UiThread
  public OTPVerificationFragment_ViewBinding(final OTPVerificationFragment target, View source) {
    this.target = target;

    View view;
    // Fails straight away if the view is missing or is not a TextInputEditText, so verifyOTP never
    // sees an unbound field.
    target.textOTP = Utils.findRequiredViewAsType(source, R.id.textOTP, "field 'textOTP'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'verifyOTP'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyOTP();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's textOTP is null, so verifyOTP or onResume must not run after
    // that point.
    target.textOTP = null;

    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
  }
}
