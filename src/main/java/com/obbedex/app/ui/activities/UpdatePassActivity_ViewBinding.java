/*
 * Connects UpdatePassActivity to its layout. The constructor finds each view the activity expects,
 * stores it in the activity's fields and routes clicks on the confirm view to changePass().
 * unbind() reverses this by clearing those fields and the click listener, and it may be called
 * only once.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class UpdatePassActivity_ViewBinding implements Unbinder {
  private UpdatePassActivity target;

  private View viewConfirm;

  @UiThread
  public UpdatePassActivity_ViewBinding(UpdatePassActivity target) {
    // This form searches the window's decor view, so the content view must already be set or the
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePassActivity_ViewBinding(final UpdatePassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is not
    // found, and it also fails if the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_opassword = Utils.findRequiredViewAsType(source, R.id.et_opassword, "field 'et_opassword'", EditText.class);
    target.et_npassword = Utils.findRequiredViewAsType(source, R.id.et_npassword, "field 'et_npassword'", EditText.class);
    target.et_cpassword = Utils.findRequiredViewAsType(source, R.id.et_cpassword, "field 'et_cpassword'", EditText.class);
    target.npasswordError = Utils.findRequiredViewAsType(source, R.id.npasswordError, "field 'npasswordError'", TextView.class);
    target.cpasswordError = Utils.findRequiredViewAsType(source, R.id.cpasswordError, "field 'cpasswordError'", TextView.class);
    target.opasswordError = Utils.findRequiredViewAsType(source, R.id.opasswordError, "field 'opasswordError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'changePass'");
    viewConfirm = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls changePass() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePassActivity target = this.target;
    // Because target is nulled first, a second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_opassword = null;
    target.et_npassword = null;
    target.et_cpassword = null;
    target.npasswordError = null;
    target.cpasswordError = null;
    target.opasswordError = null;

    // Removing the listener drops the reference to the activity that it captured through target.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
