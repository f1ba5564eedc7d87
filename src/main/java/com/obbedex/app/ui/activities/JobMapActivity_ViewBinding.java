/*
 * Binds the views of a job-tracking screen to fields of a JobMapActivity, routes seven clickable
 * views to its handler methods, and undoes both on unbind. The constructor looks up each view by
 * id under a root view, casts it to the field's type and stores it on the activity. For each
 * clickable view it also keeps the view in a private field and attaches a debouncing listener that
 * calls back into the activity. unbind may run once after construction: it drops its reference to
 * the activity, clears the activity's fields, and removes the listeners through the kept views.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.google.android.gms.maps.MapView;
import com.rakshakhegde.stepperindicator.StepperIndicator;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class JobMapActivity_ViewBinding implements Unbinder {
  private JobMapActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners after the activity's own
   * fields have been nulled; each is set once in the constructor.
   */
  private View providerPictureClick;
  private View buttonCancelClick;
  private View buttonPayClick;
  private View btnCouponApplyClick;
  private View buttonSubmitClick;
  private View callLayoutClick;
  private View chatLayoutClick;

  @UiThread
  public JobMapActivity_ViewBinding(JobMapActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window; the activity's content must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobMapActivity_ViewBinding(final JobMapActivity target, View source) {
    // Each required lookup throws IllegalStateException, naming the field in its description
    // string, if the id is missing under source; castView also throws if the view has another
    // type. A layout change that removes or retypes any of these views therefore fails here rather
    // than later.
    this.target = target;

    // Reused for each clickable view, so the single found instance is both cast into the activity
    // field and wired with a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jobMapView = Utils.findRequiredViewAsType(source, R.id.jobMapView, "field 'jobMapView'", MapView.class);
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", TextView.class);
    // One lookup serves both the field and the click handler, and the description names both uses
    // so a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.providerPicture, "field 'providerPicture' and method 'onProviderClicked'");
    target.providerPicture = Utils.castView(view, R.id.providerPicture, "field 'providerPicture'", RoundCornerImageView.class);
    providerPictureClick = view;
    // The debouncing listener makes a quick double tap reach onProviderClicked once. It captures
    // target, so the view keeps the activity reachable until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onProviderClicked();
      }
    });
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    // Cancel, pay, coupon-apply, submit, call and chat follow the same find, cast, keep and listen
    // sequence as the provider picture.
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelButtonClicked'");
    target.buttonCancel = Utils.castView(view, R.id.button_cancel, "field 'buttonCancel'", Button.class);
    buttonCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_pay, "field 'buttonPay' and method 'onPayNowClicked'");
    target.buttonPay = Utils.castView(view, R.id.button_pay, "field 'buttonPay'", Button.class);
    buttonPayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayNowClicked();
      }
    });
    target.couponApplyError = Utils.findRequiredViewAsType(source, R.id.couponApplyError, "field 'couponApplyError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCouponApply, "field 'btnCouponApply' and method 'applyCoupon'");
    target.btnCouponApply = Utils.castView(view, R.id.btnCouponApply, "field 'btnCouponApply'", Button.class);
    btnCouponApplyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.applyCoupon();
      }
    });
    target.couponCodeEditText = Utils.findRequiredViewAsType(source, R.id.couponCodeEditText, "field 'couponCodeEditText'", EditText.class);
    // These lookups pass no type, so couponDiscountDisplay, couponTextDisplay and btnPayLayout
    // reach the activity as plain View with no cast check.
    target.couponDiscountDisplay = Utils.findRequiredView(source, R.id.couponDiscountDisplay, "field 'couponDiscountDisplay'");
    target.couponTextDisplay = Utils.findRequiredView(source, R.id.couponTextDisplay, "field 'couponTextDisplay'");
    target.couponDiscountAmt = Utils.findRequiredViewAsType(source, R.id.couponDiscountAmt, "field 'couponDiscountAmt'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.couponCode, "field 'couponCode'", TextView.class);
    target.btnPayLayout = Utils.findRequiredView(source, R.id.btnPayLayout, "field 'btnPayLayout'");
    view = Utils.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit' and method 'onSubmitClicked'");
    target.buttonSubmit = Utils.castView(view, R.id.button_submit, "field 'buttonSubmit'", Button.class);
    buttonSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubmitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.callLayout, "field 'callLayout' and method 'onCallClicked'");
    target.callLayout = Utils.castView(view, R.id.callLayout, "field 'callLayout'", LinearLayout.class);
    callLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatLayout, "field 'chatLayout' and method 'onChatLayoutClicked'");
    target.chatLayout = Utils.castView(view, R.id.chatLayout, "field 'chatLayout'", LinearLayout.class);
    chatLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChatLayoutClicked();
      }
    });
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.invoiceLayout, "field 'invoiceLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.base_price = Utils.findRequiredViewAsType(source, R.id.base_price, "field 'base_price'", TextView.class);
    target.tax_price = Utils.findRequiredViewAsType(source, R.id.tax_price, "field 'tax_price'", TextView.class);
    target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
    target.price_to_pay = Utils.findRequiredViewAsType(source, R.id.price_to_pay, "field 'price_to_pay'", TextView.class);
    target.toPayLayout = Utils.findRequiredViewAsType(source, R.id.toPayLayout, "field 'toPayLayout'", ViewGroup.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.payment_mode = Utils.findRequiredViewAsType(source, R.id.payment_mode, "field 'payment_mode'", TextView.class);
    // Here the ids differ from the field names: tvCompleted comes from completed and ratingBar
    // from rating. Search by id, not field name, when editing the layout.
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.completed, "field 'tvCompleted'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", SimpleRatingBar.class);
    target.ratingBar_give = Utils.findRequiredViewAsType(source, R.id.rating_give, "field 'ratingBar_give'", SimpleRatingBar.class);
    target.et_feedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'et_feedback'", EditText.class);
    target.feedbackError = Utils.findRequiredViewAsType(source, R.id.feedbackError, "field 'feedbackError'", TextView.class);
    target.markFavorite = Utils.findRequiredViewAsType(source, R.id.markFavorite, "field 'markFavorite'", CheckBox.class);
    target.markAbuse = Utils.findRequiredViewAsType(source, R.id.markAbuse, "field 'markAbuse'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobMapActivity target = this.target;
    // Reading and clearing this.target before anything else makes a second call throw before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the old view tree be collected even if the activity
    // object lives on. Code that reads these fields after unbind will see null.
    target.toolbar = null;
    target.jobMapView = null;
    target.jobTitle = null;
    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.price = null;
    target.stepper = null;
    target.buttonCancel = null;
    target.buttonPay = null;
    target.couponApplyError = null;
    target.btnCouponApply = null;
    target.couponCodeEditText = null;
    target.couponDiscountDisplay = null;
    target.couponTextDisplay = null;
    target.couponDiscountAmt = null;
    target.couponCode = null;
    target.btnPayLayout = null;
    target.buttonSubmit = null;
    target.callLayout = null;
    target.chatLayout = null;
    target.ratingLayout = null;
    target.invoiceLayout = null;
    target.bottomLayout = null;
    target.base_price = null;
    target.tax_price = null;
    target.total_price = null;
    target.price_to_pay = null;
    target.toPayLayout = null;
    target.time = null;
    target.payment_mode = null;
    target.tvCompleted = null;
    target.ratingBar = null;
    target.ratingBar_give = null;
    target.et_feedback = null;
    target.feedbackError = null;
    target.markFavorite = null;
    target.markAbuse = null;

    // Listeners are removed through the kept views, because the activity fields are already null
    // at this point. Clearing them breaks the link from each view back to the activity through the
    // captured target.
    providerPictureClick.setOnClickListener(null);
    providerPictureClick = null;
    buttonCancelClick.setOnClickListener(null);
    buttonCancelClick = null;
    buttonPayClick.setOnClickListener(null);
    buttonPayClick = null;
    btnCouponApplyClick.setOnClickListener(null);
    btnCouponApplyClick = null;
    buttonSubmitClick.setOnClickListener(null);
    buttonSubmitClick = null;
    callLayoutClick.setOnClickListener(null);
    callLayoutClick = null;
    chatLayoutClick.setOnClickListener(null);
    chatLayoutClick = null;
  }
}
