/*
 * Connects SignInActivity to its layout. The constructor looks up five views into the activity's
 * fields and puts click listeners on five more, each calling the matching handler. unbind later
 * undoes both steps.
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

/**
 * Binds SignInActivity's views and click handlers. Every view that gets a listener is kept so
 * unbind() can detach it; unbind() may run only once.
 */
public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private SignInActivity target;

  /**
   * Each clickable view is held only so unbind can remove its listener.
   */
  private View buttonSignInView;

  private View forgotView;

  private View textSignUpView;

  private View buttonGoogleView;

  private View buttonFacebookView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // With no root given, lookups start from the window's decor view, so this must run after
    // setContentView or the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.passwordError, "field 'passwordError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_signin, "method 'onSignIn'");
    buttonSignInView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released on the main thread, so a double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot, "method 'onForgotClicked'");
    forgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textSignUp, "method 'moveToSignUp'");
    textSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_google, "method 'onGoogleLogin'");
    buttonGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook, "method 'onFacebookLogin'");
    buttonFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later access must expect null.
    target.toolbar = null;
    target.et_email = null;
    target.et_password = null;
    target.emailError = null;
    target.passwordError = null;

    // The anonymous listeners capture target; clearing them stops the views holding the activity.
    buttonSignInView.setOnClickListener(null);
    buttonSignInView = null;
    forgotView.setOnClickListener(null);
    forgotView = null;
    textSignUpView.setOnClickListener(null);
    textSignUpView = null;
    buttonGoogleView.setOnClickListener(null);
    buttonGoogleView = null;
    buttonFacebookView.setOnClickListener(null);
    buttonFacebookView = null;
  }
}
