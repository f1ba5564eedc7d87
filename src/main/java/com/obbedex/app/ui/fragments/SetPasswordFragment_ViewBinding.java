/*
 * Binds SetPasswordFragment's two password fields and sends clicks on btnConfirm to onConfirm. The
 * button is held only in view2131296377 so that unbind can remove its listener; unbind also nulls
 * the fields and throws if called twice.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class SetPasswordFragment_ViewBinding implements Unbinder {
  private SetPasswordFragment target;

  private View view2131296377;

  @UiThread
  public SetPasswordFragment_ViewBinding(final SetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.etConfirmPass = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'etConfirmPass'", EditText.class);
    // btnConfirm has no field in the fragment, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onConfirm'");
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.etConfirmPass = null;

    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
