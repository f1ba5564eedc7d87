/*
 * Fills JobResultActivity's view fields by looking up each view by id under a root view and
 * checking its class. There are no click listeners here, only field binding. unbind() nulls every
 * field that was set and may be called only once; a second call throws.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class JobResultActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(). This is how a repeated unbind() is detected.
   */
  private JobResultActivity target;

  @UiThread
  public JobResultActivity_ViewBinding(JobResultActivity target) {
    // Uses the decor view as the root, so it must run after setContentView, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobResultActivity_ViewBinding(JobResultActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has the wrong class. The
    // quoted string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", TextView.class);
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", RoundCornerImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.base_price = Utils.findRequiredViewAsType(source, R.id.base_price, "field 'base_price'", TextView.class);
    target.tax_price = Utils.findRequiredViewAsType(source, R.id.tax_price, "field 'tax_price'", TextView.class);
    target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
    target.price_to_pay = Utils.findRequiredViewAsType(source, R.id.price_to_pay, "field 'price_to_pay'", TextView.class);
    target.toPayLayout = Utils.findRequiredViewAsType(source, R.id.toPayLayout, "field 'toPayLayout'", ViewGroup.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The field is named ratingBar but its view id is rating.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", SimpleRatingBar.class);
    target.et_feedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'et_feedback'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobResultActivity target = this.target;
    // A repeated unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity holds no references to views it no
    // longer shows.
    target.toolbar = null;
    target.jobTitle = null;
    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.price = null;
    target.cardtype = null;
    target.cardnumber = null;
    target.base_price = null;
    target.tax_price = null;
    target.total_price = null;
    target.price_to_pay = null;
    target.toPayLayout = null;
    target.time = null;
    target.ratingBar = null;
    target.et_feedback = null;
  }
}
