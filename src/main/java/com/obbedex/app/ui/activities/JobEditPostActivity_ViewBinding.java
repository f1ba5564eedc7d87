/*
 * Binds the job edit form: it fills the activity's header, photo and text-field references from a
 * root view. It routes clicks on the photo preview, location, date, time, delete and save controls
 * to activity methods. Four of the clickable views are also stored as activity fields, while
 * btnDelete and btnSave are bound only for their clicks. Unbind clears the fields, detaches all
 * six listeners through the view fields kept here, and may be called only once.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobEditPostActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind checks it to reject a second call.
   */
  private JobEditPostActivity target;

  /**
   * Each of these six view fields holds a clickable view so unbind can detach its listener. The
   * last two are the only references this binding keeps to btnDelete and btnSave.
   */
  private View view2131296736;

  private View view2131296606;

  private View view2131296602;

  private View view2131296614;

  private View view2131296379;

  private View view2131296386;

  @UiThread
  public JobEditPostActivity_ViewBinding(JobEditPostActivity target) {
    // Uses the decor view as the root, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobEditPostActivity_ViewBinding(final JobEditPostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if collapsingToolbar is
    // missing or is not a CollapsingToolbarLayout, so a layout change shows up at bind time
    // instead of as a null field later.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.preview_photo, "field 'previewPhoto' and method 'onPreviewPhoto'");
    target.previewPhoto = Utils.castView(view, R.id.preview_photo, "field 'previewPhoto'", ImageView.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewPhoto();
      }
    });
    // input_task_location is a TextView that also takes taps, and each tap calls
    // onLocationCardClicked.
    view = Utils.findRequiredView(source, R.id.input_task_location, "field 'input_task_location' and method 'onLocationCardClicked'");
    target.input_task_location = Utils.castView(view, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationCardClicked();
      }
    });
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    // Date and time are bound the same way: each TextView is stored in a field, and a tap on it
    // runs onDateClicked or onTimeClicked.
    view = Utils.findRequiredView(source, R.id.input_task_date, "field 'input_task_date' and method 'onDateClicked'");
    target.input_task_date = Utils.castView(view, R.id.input_task_date, "field 'input_task_date'", TextView.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_time, "field 'input_task_time' and method 'onTimeClicked'");
    target.input_task_time = Utils.castView(view, R.id.input_task_time, "field 'input_task_time'", TextView.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    // The description names only the method, so a missing btnDelete fails with a message about
    // onCancelJobRequest, and no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onCancelJobRequest'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelJobRequest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    view2131296386 = view;
    // The debouncing listener drops a second tap that arrives while the first is still being
    // handled, so a double tap on save calls onSaveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobEditPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the ten activity view fields are nulled, because btnDelete and btnSave have no activity
    // field to clear.
    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.previewPhoto = null;
    target.input_task_location = null;
    target.input_task_title = null;
    target.input_task_desc = null;
    target.input_task_note = null;
    target.input_task_date = null;
    target.input_task_time = null;

    // Listeners are removed through the saved fields in bind order, since the activity's fields
    // were nulled just above; this drops each listener's reference to the activity.
    view2131296736.setOnClickListener(null);
    view2131296736 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
  }
}
