/*
 * Binds the views of an EditProfileActivity to its fields and wires its click and text-change
 * callbacks, then undoes all of that in unbind. The two-argument constructor looks up each view
 * under a source root and assigns it to the activity. For views that also carry a callback, it
 * keeps the view in a private field so unbind can later detach the listener. unbind works once
 * only: it clears the target first and throws on a second call, then nulls every activity field
 * and removes each listener it attached.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private EditProfileActivity target;

  private View view2131296524;

  /**
   * The phone field and this watcher are both kept because removeTextChangedListener needs the
   * same watcher instance that was added.
   */
  private TextWatcher view2131296524TextWatcher;

  private View view2131296567;

  private View view2131296936;

  private View view2131296944;

  private View view2131296447;

  private View view2131296381;

  private View view2131296382;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the lookup root, so every required id must be present
    // somewhere in the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The image button is found once as a plain View, so the same reference serves both the field
    // cast and the click listener.
    view = Utils.findRequiredView(source, R.id.imageBtn, "field 'imageView' and method 'getRetakeImageLocal'");
    target.imageView = Utils.castView(view, R.id.imageBtn, "field 'imageView'", ImageView.class);
    view2131296567 = view;
    // Taps go through ButterKnife's debouncing listener, which suppresses clicks arriving in quick
    // succession before forwarding to getRetakeImageLocal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRetakeImageLocal();
      }
    });
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.nameError = Utils.findRequiredViewAsType(source, R.id.nameError, "field 'nameError'", TextView.class);
    target.phoneError = Utils.findRequiredViewAsType(source, R.id.phoneError, "field 'phoneError'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onPhoneNumberChanged'");
    target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    view2131296524 = view;
    // Only onTextChanged reacts, calling onPhoneNumberChanged on every edit to the phone field,
    // each typed character included. The before and after hooks are left empty.
    view2131296524TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296524TextWatcher);
    target.et_bio = Utils.findRequiredViewAsType(source, R.id.et_bio, "field 'et_bio'", EditText.class);
    target.et_whyMe = Utils.findRequiredViewAsType(source, R.id.et_whyMe, "field 'et_whyMe'", EditText.class);
    view = Utils.findRequiredView(source, R.id.unlinkSocial, "field 'unlinkSocial' and method 'onUnlinkSocialAccount'");
    // unlinkSocial is stored as a plain View, so no cast happens and any view type with this id is
    // accepted.
    target.unlinkSocial = view;
    view2131296936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlinkSocialAccount();
      }
    });
    target.socialIcon = Utils.findRequiredViewAsType(source, R.id.socialIcon, "field 'socialIcon'", ImageButton.class);
    target.viewSocialLinks = Utils.findRequiredView(source, R.id.viewSocialLinks, "field 'viewSocialLinks'");
    // The avatar, confirm, Facebook and Google views get only click handlers and no activity
    // field, so the private view fields are the sole references used to detach them.
    view = Utils.findRequiredView(source, R.id.viewAvatar, "method 'updateAvatar'");
    view2131296944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmClicked'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFacebook, "method 'onLinkFacebook'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoogle, "method 'onLinkGoogle'");
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkGoogle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imageView = null;
    target.emailError = null;
    target.nameError = null;
    target.phoneError = null;
    target.et_name = null;
    target.et_email = null;
    target.et_phone = null;
    target.et_bio = null;
    target.et_whyMe = null;
    target.unlinkSocial = null;
    target.socialIcon = null;
    target.viewSocialLinks = null;

    // Clearing the listeners means the views no longer hold the anonymous listeners, which reach
    // back into the activity through target.
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    ((TextView) view2131296524).removeTextChangedListener(view2131296524TextWatcher);
    view2131296524TextWatcher = null;
    view2131296524 = null;
    view2131296936.setOnClickListener(null);
    view2131296936 = null;
    view2131296944.setOnClickListener(null);
    view2131296944 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}
