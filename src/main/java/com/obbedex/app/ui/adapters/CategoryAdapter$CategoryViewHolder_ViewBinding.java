/*
 * Connects the four fields of a CategoryAdapter.CategoryViewHolder to views found by id under the
 * row view, and nulls them on unbind. The field names differ from the ids; for example,
 * categoryPicture is found under iv_category. The quoted name appears only in the error thrown
 * when a view is missing or has another type.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.CategoryViewHolder target;

  @UiThread
  public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    target.categoryPicture = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'categoryPicture'", ImageView.class);
    target.categoryType = Utils.findRequiredViewAsType(source, R.id.tv_category_type, "field 'categoryType'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.cv_front, "field 'card'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.CategoryViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPicture = null;
    target.categoryType = null;
    target.price = null;
    target.card = null;
  }
}
