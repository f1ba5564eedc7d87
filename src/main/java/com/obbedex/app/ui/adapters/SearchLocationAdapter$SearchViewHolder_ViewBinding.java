/*
 * Binds the single place text view of a location row holder by id, throwing if the row lacks it or
 * it is not a TextView, and unbind clears that field, refusing to run twice.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class SearchLocationAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchLocationAdapter.SearchViewHolder target;

  @UiThread
  public SearchLocationAdapter$SearchViewHolder_ViewBinding(
      SearchLocationAdapter.SearchViewHolder target, View source) {
    this.target = target;

    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationAdapter.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.place = null;
  }
}
