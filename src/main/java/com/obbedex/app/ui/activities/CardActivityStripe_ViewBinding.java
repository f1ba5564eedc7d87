package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

/**
 * Binds the cards screen's toolbar. Its other views are looked up in onCreate.
 */
public class CardActivityStripe_ViewBinding implements Unbinder {
  private CardActivityStripe target;

  @UiThread
  public CardActivityStripe_ViewBinding(CardActivityStripe target) {
    // When binding from the activity, the window's decor view is the root searched for the id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardActivityStripe_ViewBinding(CardActivityStripe target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a support Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardActivityStripe target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
