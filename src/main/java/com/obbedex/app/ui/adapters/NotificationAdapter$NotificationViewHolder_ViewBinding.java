/*
 * Binds a plain notification row's views to the fields of
 * NotificationAdapter.NotificationViewHolder, and releases them in unbind, which may run once.
 * Each view is looked up by its id under source, and a missing or wrongly typed view makes the
 * constructor throw.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotificationViewHolder target;

  @UiThread
  public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target,
      View source) {
    this.target = target;

    target.row = Utils.findRequiredView(source, R.id.viewRow, "field 'row'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The job field reads the jobTitle id, which matches its @BindView in the holder.
    target.job = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'job'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Row and delete are plain Views with no type check. The adapter attaches the remove click to
    // this delete view.
    target.delete = Utils.findRequiredView(source, R.id.delete, "field 'delete'");
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundCornerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.NotificationViewHolder target = this.target;
    // Throws on a second call, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each view reference, so the holder keeps none of this row's views.
    target.row = null;
    target.title = null;
    target.job = null;
    target.location = null;
    target.date = null;
    target.delete = null;
    target.picture = null;
  }
}
