/*
 * Wires a search result row holder to its icon, title and clickable root layout by looking each
 * one up by id inside the row, and clears those fields on unbind.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class SearchSubAdapter$SearchSubViewHolder_ViewBinding implements Unbinder {
  private SearchSubAdapter.SearchSubViewHolder target;

  @UiThread
  public SearchSubAdapter$SearchSubViewHolder_ViewBinding(
      SearchSubAdapter.SearchSubViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The field named root is found under the rootLayout id; a missing or mistyped view throws
    // with this field name in the message.
    target.root = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSubAdapter.SearchSubViewHolder target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.root = null;
  }
}
