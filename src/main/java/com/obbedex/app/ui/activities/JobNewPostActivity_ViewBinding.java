/*
 * Binds the views of a new-job form to fields of a JobNewPostActivity, connects ten clickable
 * views to its handler methods, and reverses both on unbind. The constructor finds each view by id
 * under a root view, casts it to the field type and assigns it on the activity. For each clickable
 * view it also keeps the view privately and attaches a debouncing listener that calls the matching
 * activity method. The request button is wired only for clicks and has no activity field. unbind
 * may run once: it forgets the activity, nulls its fields and removes every listener through the
 * kept views.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobNewPostActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a repeated call.
   */
  private JobNewPostActivity target;

  /**
   * Kept so unbind can detach listeners. bnRequestClick is the only handle to the request button,
   * since the activity has no field for it.
   */
  private View previewPhotoClick;
  private View inputTaskCategoryClick;
  private View inputTaskSubcategoryClick;
  private View inputTaskLocationClick;
  private View inputTaskPayClick;
  private View inputTaskDateClick;
  private View inputTaskTimeClick;
  private View isNowClick;
  private View isLaterClick;
  private View bnRequestClick;

  @UiThread
  public JobNewPostActivity_ViewBinding(JobNewPostActivity target) {
    // Searches from the window's decor view, so the activity's content must be set before this
    // runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobNewPostActivity_ViewBinding(final JobNewPostActivity target, View source) {
    // Every required lookup throws IllegalStateException naming the field if its id is absent
    // under source, and castView throws on a type mismatch. Removing or retyping any of these
    // views in the layout fails at bind time.
    this.target = target;

    View view;
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The same instance is cast into previewPhoto and given a debouncing listener, so a quick
    // double tap calls onPreviewPhoto once.
    view = Utils.findRequiredView(source, R.id.preview_photo, "field 'previewPhoto' and method 'onPreviewPhoto'");
    target.previewPhoto = Utils.castView(view, R.id.preview_photo, "field 'previewPhoto'", ImageView.class);
    previewPhotoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPreviewPhoto();
      }
    });
    // The category, subcategory, location, pay, date and time inputs are TextViews that act as tap
    // targets, each bound through the same find, cast, keep and listen sequence.
    view = Utils.findRequiredView(source, R.id.input_task_category, "field 'input_task_category' and method 'onTaskCategoryClicked'");
    target.input_task_category = Utils.castView(view, R.id.input_task_category, "field 'input_task_category'", TextView.class);
    inputTaskCategoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTaskCategoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_subcategory, "field 'input_task_subcategory' and method 'onTaskSubCategoryCliked'");
    target.input_task_subcategory = Utils.castView(view, R.id.input_task_subcategory, "field 'input_task_subcategory'", TextView.class);
    inputTaskSubcategoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTaskSubCategoryCliked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_location, "field 'input_task_location' and method 'onLocationCardClicked'");
    target.input_task_location = Utils.castView(view, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    inputTaskLocationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLocationCardClicked();
      }
    });
    // Bound from id input_distance, so the field name and the layout id differ here.
    target.input_coverage_distance = Utils.findRequiredViewAsType(source, R.id.input_distance, "field 'input_coverage_distance'", TextView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_price = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'input_price'", TextView.class);
    target.input_base_hours = Utils.findRequiredViewAsType(source, R.id.input_base_hours, "field 'input_base_hours'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_task_pay, "field 'input_task_pay' and method 'onPayClicked'");
    target.input_task_pay = Utils.castView(view, R.id.input_task_pay, "field 'input_task_pay'", TextView.class);
    inputTaskPayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_date, "field 'input_task_date' and method 'onDateClicked'");
    target.input_task_date = Utils.castView(view, R.id.input_task_date, "field 'input_task_date'", TextView.class);
    inputTaskDateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_time, "field 'input_task_time' and method 'onTimeClicked'");
    target.input_task_time = Utils.castView(view, R.id.input_task_time, "field 'input_task_time'", TextView.class);
    inputTaskTimeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimeClicked();
      }
    });
    target.input_layout_category = Utils.findRequiredViewAsType(source, R.id.input_layout_category, "field 'input_layout_category'", CardView.class);
    target.input_layout_subcategory = Utils.findRequiredViewAsType(source, R.id.input_layout_subcategory, "field 'input_layout_subcategory'", CardView.class);
    // is_now and is_later each get their own click listener, onDefault and onLater, which run when
    // the radio button is clicked alongside its own checking.
    view = Utils.findRequiredView(source, R.id.is_now, "field 'is_now' and method 'onDefault'");
    target.is_now = Utils.castView(view, R.id.is_now, "field 'is_now'", RadioButton.class);
    isNowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.is_later, "field 'is_later' and method 'onLater'");
    target.is_later = Utils.castView(view, R.id.is_later, "field 'is_later'", RadioButton.class);
    isLaterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLater();
      }
    });
    // The field lbCommissionFee is filled from id commissionFee, another place where field and id
    // names differ.
    target.lbCommissionFee = Utils.findRequiredViewAsType(source, R.id.commissionFee, "field 'lbCommissionFee'", TextView.class);
    // Only a click is bound here: findRequiredView still throws if bn_request is missing, but
    // nothing is cast or stored on the activity.
    view = Utils.findRequiredView(source, R.id.bn_request, "method 'onRequestButtonClicked'");
    bnRequestClick = view;
    // The listener captures target, so the request button keeps the activity reachable until
    // unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRequestButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before the fields, so a second call throws IllegalStateException
    // without touching the activity.
    JobNewPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every bound field on the activity is null, and any code that still reads
    // them must expect that.
    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.previewPhoto = null;
    target.input_task_category = null;
    target.input_task_subcategory = null;
    target.input_task_location = null;
    target.input_coverage_distance = null;
    target.input_task_title = null;
    target.input_task_desc = null;
    target.input_price = null;
    target.input_base_hours = null;
    target.input_task_note = null;
    target.input_task_pay = null;
    target.input_task_date = null;
    target.input_task_time = null;
    target.input_layout_category = null;
    target.input_layout_subcategory = null;
    target.is_now = null;
    target.is_later = null;
    target.lbCommissionFee = null;

    // Listeners are removed through the kept views because the activity's fields are already null;
    // without this, each view would still hold the activity through its captured target.
    previewPhotoClick.setOnClickListener(null);
    previewPhotoClick = null;
    inputTaskCategoryClick.setOnClickListener(null);
    inputTaskCategoryClick = null;
    inputTaskSubcategoryClick.setOnClickListener(null);
    inputTaskSubcategoryClick = null;
    inputTaskLocationClick.setOnClickListener(null);
    inputTaskLocationClick = null;
    inputTaskPayClick.setOnClickListener(null);
    inputTaskPayClick = null;
    inputTaskDateClick.setOnClickListener(null);
    inputTaskDateClick = null;
    inputTaskTimeClick.setOnClickListener(null);
    inputTaskTimeClick = null;
    isNowClick.setOnClickListener(null);
    isNowClick = null;
    isLaterClick.setOnClickListener(null);
    isLaterClick = null;
    // bn_request has no activity field to null, so removing this listener is the only cleanup it
    // gets.
    bnRequestClick.setOnClickListener(null);
    bnRequestClick = null;
  }
}
