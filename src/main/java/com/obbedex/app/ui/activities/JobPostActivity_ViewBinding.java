/*
 * Binds JobPostActivity's views and click handlers to the views in its layout. The constructor
 * finds each view by id under a root view and stores it in the activity's matching field. For
 * eight views it also sets a click listener that calls one of the activity's handler methods, and
 * it keeps its own reference to each of those views. unbind() undoes all of this once: it nulls
 * the activity's fields, then removes each stored listener. A second call to unbind() throws.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobPostActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, and a null value is how a repeated unbind() is
   * detected.
   */
  private JobPostActivity target;

  /**
   * Each of these eight fields holds a view that has a click listener, so unbind() can remove that
   * listener later. For the pay layout and the request button this is the only reference kept,
   * because the activity has no field for them.
   */
  private View taskCategoryView;
  private View taskSubCategoryView;
  private View taskLocationView;
  private View taskTypeView;
  private View dateLayoutView;
  private View timeLayoutView;
  private View payLayoutView;
  private View requestButtonView;

  @UiThread
  public JobPostActivity_ViewBinding(JobPostActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found. It must run after setContentView, or the required lookups below throw because the ids
    // are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobPostActivity_ViewBinding(final JobPostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted description is used only in that error message.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A view that is both a field and a click target is found once, cast into the field, kept for
    // unbind(), and then given its listener, in that order.
    view = Utils.findRequiredView(source, R.id.input_task_category, "field 'input_task_category' and method 'onTaskCategoryClicked'");
    target.input_task_category = Utils.castView(view, R.id.input_task_category, "field 'input_task_category'", TextView.class);
    taskCategoryView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the current one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskCategoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_subcategory, "field 'input_task_subcategory' and method 'onTaskSubCategoryCliked'");
    target.input_task_subcategory = Utils.castView(view, R.id.input_task_subcategory, "field 'input_task_subcategory'", TextView.class);
    taskSubCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSubCategoryCliked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_location, "field 'input_task_location' and method 'onLocationCardClicked'");
    target.input_task_location = Utils.castView(view, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    taskLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationCardClicked();
      }
    });
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_task_type, "field 'input_task_type' and method 'onTypeCardClicked'");
    target.input_task_type = Utils.castView(view, R.id.input_task_type, "field 'input_task_type'", TextView.class);
    taskTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeCardClicked();
      }
    });
    target.input_task_pay = Utils.findRequiredViewAsType(source, R.id.input_task_pay, "field 'input_task_pay'", TextView.class);
    target.input_task_date = Utils.findRequiredViewAsType(source, R.id.input_task_date, "field 'input_task_date'", TextView.class);
    target.input_task_time = Utils.findRequiredViewAsType(source, R.id.input_task_time, "field 'input_task_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_layout_date, "field 'input_layout_date' and method 'onDateClicked'");
    target.input_layout_date = Utils.castView(view, R.id.input_layout_date, "field 'input_layout_date'", CardView.class);
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_time, "field 'input_layout_time' and method 'onTimeClicked'");
    target.input_layout_time = Utils.castView(view, R.id.input_layout_time, "field 'input_layout_time'", CardView.class);
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    target.input_layout_category = Utils.findRequiredViewAsType(source, R.id.input_layout_category, "field 'input_layout_category'", CardView.class);
    target.input_layout_subcategory = Utils.findRequiredViewAsType(source, R.id.input_layout_subcategory, "field 'input_layout_subcategory'", CardView.class);
    // Bound only for its click and never cast or stored on the activity, so payLayoutView is the
    // sole handle unbind() has on it.
    view = Utils.findRequiredView(source, R.id.input_layout_pay, "method 'onPayClicked'");
    payLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_request, "method 'onRequestButtonClicked'");
    requestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobPostActivity target = this.target;
    // A second unbind() fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest runs, so any later call hits the guard above.
    this.target = null;

    // Nulls every field the constructor set, so the activity keeps no references to views it no
    // longer shows.
    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.input_task_category = null;
    target.input_task_subcategory = null;
    target.input_task_location = null;
    target.input_task_title = null;
    target.input_task_desc = null;
    target.input_task_note = null;
    target.input_task_type = null;
    target.input_task_pay = null;
    target.input_task_date = null;
    target.input_task_time = null;
    target.input_layout_date = null;
    target.input_layout_time = null;
    target.input_layout_category = null;
    target.input_layout_subcategory = null;

    // Each listener is an anonymous class that holds the activity. Removing it before the view
    // reference is dropped stops the view from keeping the activity reachable.
    taskCategoryView.setOnClickListener(null);
    taskCategoryView = null;
    taskSubCategoryView.setOnClickListener(null);
    taskSubCategoryView = null;
    taskLocationView.setOnClickListener(null);
    taskLocationView = null;
    taskTypeView.setOnClickListener(null);
    taskTypeView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    payLayoutView.setOnClickListener(null);
    payLayoutView = null;
    requestButtonView.setOnClickListener(null);
    requestButtonView = null;
  }
}
