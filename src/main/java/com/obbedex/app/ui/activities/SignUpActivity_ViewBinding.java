/*
 * Connects SignUpActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields, and attaches click, long-click and text-change listeners that
 * forward to activity methods; unbind reverses all of it. The binding keeps its own reference to
 * every view that got a listener, plus the phone TextWatcher, because unbind needs those exact
 * objects to detach them after the activity's fields are nulled. The constructor needs the layout
 * to be set already, and unbind may run only once, since a second call throws.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, and a later unbind detects
   * the repeat by finding it null.
   */
  private SignUpActivity target;

  /**
   * These views are kept only so unbind can remove the listeners set on them. Views bound without
   * a listener, such as the error labels, get no entry here.
   */
  private View imageFabView;

  private View imageButtonView;

  private View etDobView;

  private View etPhoneView;

  /**
   * Kept so that unbind can remove this exact watcher instance, because a new instance would not
   * match the one that was added.
   */
  private TextWatcher etPhoneTextWatcher;

  private View buttonGoogleView;

  private View buttonFacebookView;

  private View imageCheckView;

  private View textSignInView;

  private View buttonSignupView;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity window,
    // and setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception that includes the quoted description when the
    // id is missing or the view has another type. A layout change therefore shows up here at bind
    // time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'getImageFromLocal'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", FloatingActionButton.class);
    imageFabView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a quick double tap calls getImageFromLocal once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getImageFromLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageBtn, "field 'imageView', method 'getRetakeImageLocal', and method 'onRemoveImage'");
    target.imageView = Utils.castView(view, R.id.imageBtn, "field 'imageView'", CircleImageView.class);
    imageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRetakeImageLocal();
      }
    });
    // The boolean from onRemoveImage tells Android whether the long press was consumed. If it
    // returns false, the release can also fire the click handler getRetakeImageLocal.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onRemoveImage();
      }
    });
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.nameError = Utils.findRequiredViewAsType(source, R.id.nameError, "field 'nameError'", TextView.class);
    target.dobError = Utils.findRequiredViewAsType(source, R.id.dobError, "field 'dobError'", TextView.class);
    target.phoneError = Utils.findRequiredViewAsType(source, R.id.phoneError, "field 'phoneError'", TextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.passwordError, "field 'passwordError'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_dob, "field 'et_dob' and method 'onBirthdayClick'");
    target.et_dob = Utils.castView(view, R.id.et_dob, "field 'et_dob'", EditText.class);
    etDobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick();
      }
    });
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onPhoneNumberChanged'");
    target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    etPhoneView = view;
    // Only onTextChanged forwards to the activity, so onPhoneNumberChanged runs on every edit,
    // including text set from code, and is not given the new text; it must read et_phone itself.
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneNumberChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_google, "field 'buttonGoogle' and method 'onGoogleLogin'");
    target.buttonGoogle = Utils.castView(view, R.id.button_google, "field 'buttonGoogle'", Button.class);
    buttonGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook, "field 'buttonFacebook' and method 'registerFacebookLogin'");
    target.buttonFacebook = Utils.castView(view, R.id.button_facebook, "field 'buttonFacebook'", Button.class);
    buttonFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerFacebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_check, "field 'imageCheck' and method 'imageClick'");
    target.imageCheck = Utils.castView(view, R.id.img_check, "field 'imageCheck'", ImageView.class);
    imageCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick();
      }
    });
    // textSignIn and button_signup get listeners but no activity field, so the activity cannot
    // reach these two views through the binding.
    view = Utils.findRequiredView(source, R.id.textSignIn, "method 'moveToSignIn'");
    textSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'onSignUp'");
    buttonSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A null target means unbind already ran, and throwing here keeps the listeners from being
    // detached a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the activity no longer holds the views, and any activity
    // code that runs after unbind sees null.
    target.toolbar = null;
    target.image = null;
    target.imageView = null;
    target.emailError = null;
    target.nameError = null;
    target.dobError = null;
    target.phoneError = null;
    target.passwordError = null;
    target.et_name = null;
    target.et_dob = null;
    target.et_email = null;
    target.et_phone = null;
    target.et_password = null;
    target.buttonGoogle = null;
    target.buttonFacebook = null;
    target.imageCheck = null;

    // Listeners are detached through the binding's own references because the matching activity
    // fields were just nulled, and textSignIn and button_signup never had fields.
    imageFabView.setOnClickListener(null);
    imageFabView = null;
    imageButtonView.setOnClickListener(null);
    imageButtonView.setOnLongClickListener(null);
    imageButtonView = null;
    etDobView.setOnClickListener(null);
    etDobView = null;
    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    // The watcher was removed using this same reference, so it can be dropped only after the
    // removal.
    etPhoneTextWatcher = null;
    etPhoneView = null;
    buttonGoogleView.setOnClickListener(null);
    buttonGoogleView = null;
    buttonFacebookView.setOnClickListener(null);
    buttonFacebookView = null;
    imageCheckView.setOnClickListener(null);
    imageCheckView = null;
    textSignInView.setOnClickListener(null);
    textSignInView = null;
    buttonSignupView.setOnClickListener(null);
    buttonSignupView = null;
  }
}
