/*
 * Connects a JobInfoFragment to its inflated layout. The constructor finds each view by ID, casts
 * it to the field's type, stores it in the fragment's field and attaches click listeners that call
 * the fragment's handlers. unbind undoes this by nulling those fields and detaching the listeners,
 * and works only once per binding. A view missing from the layout makes the lookup throw, with a
 * message naming the field or method that needed it.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private JobInfoFragment target;

  /**
   * Clickable views are kept so that unbind can remove their listeners.
   */
  private View viewPicture;

  private View viewBeforeImage;

  private View viewAfterImage;

  /**
   * The back view has no field in the fragment, so this is its only reference.
   */
  private View viewBack;

  /**
   * Must run on the main thread, because it reads views and sets listeners on them.
   */
  @UiThread
  public JobInfoFragment_ViewBinding(final JobInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, and it appears in the error if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onMapClicked'");
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", ImageView.class);
    viewPicture = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the
    // current one, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMapClicked();
      }
    });
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.subcategory = Utils.findRequiredViewAsType(source, R.id.subcategory, "field 'subcategory'", TextView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    target.input_task_location = Utils.findRequiredViewAsType(source, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.jobInfoLayout = Utils.findRequiredViewAsType(source, R.id.jobInfoLayout, "field 'jobInfoLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.mediaLayout, "field 'mediaLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.before_image, "field 'before_image' and method 'onBeforeImageClicked'");
    target.before_image = Utils.castView(view, R.id.before_image, "field 'before_image'", ImageView.class);
    viewBeforeImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBeforeImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.after_image, "field 'after_image' and method 'onAfterImageClicked'");
    target.after_image = Utils.castView(view, R.id.after_image, "field 'after_image'", ImageView.class);
    viewAfterImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAfterImageClicked();
      }
    });
    // ongoingPriceLayout is declared as a plain View, so no type check or cast is needed.
    target.ongoingPriceLayout = Utils.findRequiredView(source, R.id.ongoingPriceLayout, "field 'ongoingPriceLayout'");
    target.priceTypeOngoing = Utils.findRequiredViewAsType(source, R.id.priceTypeOngoing, "field 'priceTypeOngoing'", TextView.class);
    target.priceTypeTextOngoing = Utils.findRequiredViewAsType(source, R.id.priceTypeTextOngoing, "field 'priceTypeTextOngoing'", TextView.class);
    target.totalPriceApplied = Utils.findRequiredViewAsType(source, R.id.totalPriceApplied, "field 'totalPriceApplied'", TextView.class);
    target.paidVia = Utils.findRequiredViewAsType(source, R.id.paidVia, "field 'paidVia'", TextView.class);
    target.hoursOfWork = Utils.findRequiredViewAsType(source, R.id.hoursOfWork, "field 'hoursOfWork'", TextView.class);
    target.pricePerHourFixed = Utils.findRequiredViewAsType(source, R.id.pricePerHourFixed, "field 'pricePerHourFixed'", TextView.class);
    target.pricePerHour = Utils.findRequiredViewAsType(source, R.id.pricePerHour, "field 'pricePerHour'", TextView.class);
    target.serviceFee = Utils.findRequiredViewAsType(source, R.id.serviceFee, "field 'serviceFee'", TextView.class);
    target.taxApplied = Utils.findRequiredViewAsType(source, R.id.taxApplied, "field 'taxApplied'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.couponCode, "field 'couponCode'", TextView.class);
    target.couponDiscount = Utils.findRequiredViewAsType(source, R.id.couponDiscount, "field 'couponDiscount'", TextView.class);
    // Only the click handler is bound here, since the fragment keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @CallSuper
  @Override
  public void unbind() {
    JobInfoFragment target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its layout is torn down.
    target.picture = null;
    target.category = null;
    target.subcategory = null;
    target.input_task_title = null;
    target.input_task_date_time = null;
    target.input_task_desc = null;
    target.input_task_note = null;
    target.input_task_location = null;
    target.progressBar = null;
    target.jobInfoLayout = null;
    target.scrollView = null;
    target.mediaLayout = null;
    target.before_image = null;
    target.after_image = null;
    target.ongoingPriceLayout = null;
    target.priceTypeOngoing = null;
    target.priceTypeTextOngoing = null;
    target.totalPriceApplied = null;
    target.paidVia = null;
    target.hoursOfWork = null;
    target.pricePerHourFixed = null;
    target.pricePerHour = null;
    target.serviceFee = null;
    target.taxApplied = null;
    target.couponCode = null;
    target.couponDiscount = null;

    // Removing the listeners stops the views from calling back into the fragment once it is
    // unbound.
    viewPicture.setOnClickListener(null);
    viewPicture = null;
    viewBeforeImage.setOnClickListener(null);
    viewBeforeImage = null;
    viewAfterImage.setOnClickListener(null);
    viewAfterImage = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
