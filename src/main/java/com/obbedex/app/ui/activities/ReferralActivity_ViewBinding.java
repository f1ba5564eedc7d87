/*
 * Wires ReferralActivity's seven view fields and its inviteText click handler, and undoes both on
 * unbind. inviteText is looked up once as a plain View. That one instance is cast into the field
 * and given a listener that calls target.onViewClicked(). It is also kept in inviteTextView so
 * unbind can detach the listener. Lookups throw if an id is missing or has the wrong type.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class ReferralActivity_ViewBinding implements Unbinder {
  private ReferralActivity target;

  /**
   * Kept apart from target.inviteText because unbind nulls the activity's field before it removes
   * the listener.
   */
  private View inviteTextView;

  @UiThread
  public ReferralActivity_ViewBinding(ReferralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferralActivity_ViewBinding(final ReferralActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.referralCode = Utils.findRequiredViewAsType(source, R.id.referralCode, "field 'referralCode'", TextView.class);
    target.copyReferralCopy = Utils.findRequiredViewAsType(source, R.id.copyReferralCopy, "field 'copyReferralCopy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteText, "field 'inviteText' and method 'onViewClicked'");
    target.inviteText = Utils.castView(view, R.id.inviteText, "field 'inviteText'", TextView.class);
    inviteTextView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap shares only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
    target.referralRecycler = Utils.findRequiredViewAsType(source, R.id.referralRecycler, "field 'referralRecycler'", RecyclerView.class);
    target.totalRefferals = Utils.findRequiredViewAsType(source, R.id.totalrefferals, "field 'totalRefferals'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralActivity target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.referralCode = null;
    target.copyReferralCopy = null;
    target.inviteText = null;
    target.earnings = null;
    target.referralRecycler = null;
    target.totalRefferals = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    inviteTextView.setOnClickListener(null);
    inviteTextView = null;
  }
}
