/*
 * Looks up the toolbar, list, empty-state and loading views of a FavProviders activity and assigns
 * them to its fields. No listeners are attached here, so unbind only clears the target and those
 * four fields.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class FavProviders_ViewBinding implements Unbinder {
  private FavProviders target;

  @UiThread
  public FavProviders_ViewBinding(FavProviders target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavProviders_ViewBinding(FavProviders target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.favRecycler = Utils.findRequiredViewAsType(source, R.id.favRecycler, "field 'favRecycler'", RecyclerView.class);
    target.noFavPros = Utils.findRequiredView(source, R.id.noFavPros, "field 'noFavPros'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavProviders target = this.target;
    // A second unbind throws before any field is cleared, because the target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.favRecycler = null;
    target.noFavPros = null;
    target.loading = null;
  }
}
