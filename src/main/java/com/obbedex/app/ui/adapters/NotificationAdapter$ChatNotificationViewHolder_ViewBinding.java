/*
 * Binds a chat notification row's views to the fields of
 * NotificationAdapter.ChatNotificationViewHolder, and clears them again. The constructor looks up
 * each view by its id under source. unbind nulls the same fields and throws if it is called a
 * second time.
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

public class NotificationAdapter$ChatNotificationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set to null on unbind, which marks this binding as used up.
   */
  private NotificationAdapter.ChatNotificationViewHolder target;

  @UiThread
  public NotificationAdapter$ChatNotificationViewHolder_ViewBinding(NotificationAdapter.ChatNotificationViewHolder target,
      View source) {
    this.target = target;

    // The row is kept as a plain View, so its type is not checked. The other lookups must find
    // their declared class, or the constructor throws.
    target.row = Utils.findRequiredView(source, R.id.viewRow, "field 'row'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundCornerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.ChatNotificationViewHolder target = this.target;
    // A null target means the binding was already cleared, so a repeat call throws rather than
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view the holder kept, so the holder no longer points at them.
    target.row = null;
    target.title = null;
    target.jobTitle = null;
    target.message = null;
    target.date = null;
    target.picture = null;
  }
}
