/*
 * Wires SettingsFragment to its inflated layout. The constructor looks up each id in the given
 * root view, stores four of the views in the fragment's fields and attaches listeners that call
 * the fragment's handlers. Each bound view is also kept in a field here, so unbind can detach its
 * listener and drop the reference. unbind clears the fragment's fields first and may run only once
 * per binding.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks this binding as already released.
   */
  private SettingsFragment target;

  /**
   * Kept only so unbind can remove the listener from this view; the same holds for the other view
   * fields below.
   */
  private View view2131296413;

  private View view2131296537;

  private View view2131296700;

  private View view2131296764;

  private View view2131296865;

  private View view2131296744;

  private View view2131296555;

  private View view2131296775;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the message names the field
    // and method that needed it, so a layout without any of these ids fails here at bind time.
    view = Utils.findRequiredView(source, R.id.cards, "field 'tcards' and method 'onCardsClicked'");
    // castView checks that the view is a LinearLayout and throws with the given description
    // otherwise.
    target.tcards = Utils.castView(view, R.id.cards, "field 'tcards'", LinearLayout.class);
    view2131296413 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished with
    // the previous one, so a double tap does not open the card screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fav_providers, "field 'favProviders' and method 'favProviders'");
    target.favProviders = Utils.castView(view, R.id.fav_providers, "field 'favProviders'", LinearLayout.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favProviders();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifications, "field 'tnotifications' and method 'onNotificationsClicked'");
    target.tnotifications = Utils.castView(view, R.id.notifications, "field 'tnotifications'", LinearLayout.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushswitch, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.pushswitch, "field 'switchCompat'", SwitchCompat.class);
    view2131296764 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Terms, privacy, help and referral get only a click listener, with no matching field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.terms, "method 'onTermsClicked'");
    view2131296865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onPrivacyClicked'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onHelpClicked'");
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.referralLayout, "method 'onReferralClicked'");
    view2131296775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReferralClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind reaches this throw, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment's fields are cleared so it no longer holds views after they are released.
    this.target = null;

    target.tcards = null;
    target.favProviders = null;
    target.tnotifications = null;
    target.switchCompat = null;

    // Removing each listener frees the anonymous listener objects, each of which holds a reference
    // to the fragment.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    ((CompoundButton) view2131296764).setOnCheckedChangeListener(null);
    view2131296764 = null;
    view2131296865.setOnClickListener(null);
    view2131296865 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296775.setOnClickListener(null);
    view2131296775 = null;
  }
}
