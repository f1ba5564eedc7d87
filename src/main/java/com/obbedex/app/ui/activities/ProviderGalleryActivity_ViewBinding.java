/*
 * Binds ProviderGalleryActivity's four view fields from the window's decor view and nulls them on
 * unbind. A missing id throws at bind time.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class ProviderGalleryActivity_ViewBinding implements Unbinder {
  private ProviderGalleryActivity target;

  @UiThread
  public ProviderGalleryActivity_ViewBinding(ProviderGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProviderGalleryActivity_ViewBinding(ProviderGalleryActivity target, View source) {
    this.target = target;

    target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", RecyclerView.class);
    // loadingImages and noImages are plain View fields, so they are looked up without the type
    // check the other two get.
    target.loadingImages = Utils.findRequiredView(source, R.id.loadingImages, "field 'loadingImages'");
    target.noImages = Utils.findRequiredView(source, R.id.noImages, "field 'noImages'");
    target.noImagesText = Utils.findRequiredViewAsType(source, R.id.noImagesText, "field 'noImagesText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderGalleryActivity target = this.target;
    // A second unbind throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridGallery = null;
    target.loadingImages = null;
    target.noImages = null;
    target.noImagesText = null;
  }
}
