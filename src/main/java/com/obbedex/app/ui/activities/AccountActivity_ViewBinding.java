/*
 * Connects AccountActivity's fields and click handlers to the views of its layout, and later
 * undoes that link. The constructor looks up each view by id under one root view, assigns the
 * toolbar, picture, three text views and the change-password row to the activity, and attaches
 * click listeners that call the matching activity methods. Each clicked view is also kept in a
 * field of this binder so unbind can detach its listener. Unbind may run only once, after the
 * constructor has finished.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how a second unbind call is
   * detected.
   */
  private AccountActivity target;

  /**
   * This field and the five below each keep one clicked view only so unbind can remove its
   * listener and drop the reference.
   */
  private View changePasswordView;

  private View privacyView;

  private View helpView;

  private View termsView;

  private View cardView;

  private View deleteAccountView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", CircleImageView.class);
    target.input_task_name = Utils.findRequiredViewAsType(source, R.id.input_task_name, "field 'input_task_name'", TextView.class);
    target.input_task_email = Utils.findRequiredViewAsType(source, R.id.input_task_email, "field 'input_task_email'", TextView.class);
    target.input_task_phone = Utils.findRequiredViewAsType(source, R.id.input_task_phone, "field 'input_task_phone'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.input_layout_change_password, "field 'input_layout_change_password' and method 'changePassword'");
    target.input_layout_change_password = Utils.castView(view, R.id.input_layout_change_password, "field 'input_layout_change_password'", LinearLayout.class);
    changePasswordView = view;
    // ButterKnife's debouncing listener ignores a click that arrives too soon after another, so a
    // quick double tap calls changePassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    // These rows get no field on the activity; only their click methods are bound.
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onPrivacyClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onHelpClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onTermsClicked'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.card, "method 'onCardClicked'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_delete_account, "method 'onDeleteAccountClicked'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // Fails fast on a second call, since every field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.picture = null;
    target.input_task_name = null;
    target.input_task_email = null;
    target.input_task_phone = null;
    target.input_layout_change_password = null;

    // Removing each listener drops the anonymous class that holds a reference to the activity
    // through target.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    cardView.setOnClickListener(null);
    cardView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
