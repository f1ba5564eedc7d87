/*
 * Links SplashActivity's sign-in and sign-up buttons to moveToSignIn and moveToSignUp through
 * debounced click listeners. The binding keeps both views so unbind can detach the listeners, and
 * unbind throws if called a second time.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View signInButtonView;

  private View signUpButtonView;

  /**
   * Searches the whole window's decor view, so setContentView must have run first.
   */
  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Neither button is stored on the activity; only this binding holds them, so unbind is the only
   * place their listeners are removed.
   */
  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_signin, "method 'moveToSignIn'");
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'moveToSignUp'");
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A null target marks an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
  }
}
