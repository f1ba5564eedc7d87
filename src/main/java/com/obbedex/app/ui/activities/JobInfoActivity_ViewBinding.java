/*
 * Binds the job info screen: it fills the activity's toolbar, layout, text, rating and picture
 * fields from a root view. Clicks on the cancel button, the bids, job-info and provider-info cards
 * and the provider picture go to matching activity methods. The five clickable views are saved in
 * fields here so unbind can detach their listeners after it has nulled the activity's references.
 * Binding requires every id to be present with the right type, and unbind can run only once.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class JobInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the binding is already
   * cleared.
   */
  private JobInfoActivity target;

  /**
   * The five view fields below each hold one clickable view, in the order the constructor binds
   * them: cancel button, bids card, job-info card, provider-info card and provider picture.
   */
  private View view2131296316;

  private View view2131296582;

  private View view2131296589;

  private View view2131296593;

  private View view2131296759;

  @UiThread
  public JobInfoActivity_ViewBinding(JobInfoActivity target) {
    // The decor view is the root for every lookup, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobInfoActivity_ViewBinding(final JobInfoActivity target, View source) {
    this.target = target;

    View view;
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The bn_cancel view is stored in the field named cancel, and castView throws
    // IllegalStateException if it is not a Button.
    view = Utils.findRequiredView(source, R.id.bn_cancel, "field 'cancel' and method 'onCancelClicked'");
    target.cancel = Utils.castView(view, R.id.bn_cancel, "field 'cancel'", Button.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.providerLayout = Utils.findRequiredViewAsType(source, R.id.providerLayout, "field 'providerLayout'", LinearLayout.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.input_layout_task = Utils.findRequiredViewAsType(source, R.id.input_layout_task, "field 'input_layout_task'", LinearLayout.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_price = Utils.findRequiredViewAsType(source, R.id.input_task_price, "field 'input_task_price'", TextView.class);
    // The view at this id must be a SimpleRatingBar; any other type fails the cast and throws
    // during binding.
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_bids = Utils.findRequiredViewAsType(source, R.id.input_task_bids, "field 'input_task_bids'", TextView.class);
    // The bids, job-info and provider-info views are whole tappable CardViews, and castView fails
    // if the layout changes any of them to another view type.
    view = Utils.findRequiredView(source, R.id.input_layout_bids, "field 'input_layout_bids' and method 'onBidsClicked'");
    target.input_layout_bids = Utils.castView(view, R.id.input_layout_bids, "field 'input_layout_bids'", CardView.class);
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBidsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_job_info, "field 'input_layout_job_info' and method 'onJobInfoClicked'");
    target.input_layout_job_info = Utils.castView(view, R.id.input_layout_job_info, "field 'input_layout_job_info'", CardView.class);
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJobInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_provider_info, "field 'input_layout_provider_info' and method 'onProviderInfoClicked'");
    target.input_layout_provider_info = Utils.castView(view, R.id.input_layout_provider_info, "field 'input_layout_provider_info'", CardView.class);
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProviderInfoClicked();
      }
    });
    // The provider picture is both shown and clickable, so one lookup is reused for the field and
    // for the onProviderPictureClicked listener.
    view = Utils.findRequiredView(source, R.id.providerPicture, "field 'providerPicture' and method 'onProviderPictureClicked'");
    target.providerPicture = Utils.castView(view, R.id.providerPicture, "field 'providerPicture'", RoundCornerImageView.class);
    view2131296759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProviderPictureClicked();
      }
    });
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobInfoActivity target = this.target;
    // Thrown when unbind runs twice, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every bound field on the activity reads null, so activity code that
    // runs after unbind and uses these fields gets null.
    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.cancel = null;
    target.providerLayout = null;
    target.ratingLayout = null;
    target.input_layout_task = null;
    target.input_task_title = null;
    target.input_task_price = null;
    target.rating = null;
    target.input_task_date_time = null;
    target.input_task_bids = null;
    target.input_layout_bids = null;
    target.input_layout_job_info = null;
    target.input_layout_provider_info = null;
    target.providerPicture = null;
    target.providerName = null;

    // Detaching through the kept view fields drops each listener's hold on the activity, and
    // nulling each field afterwards leaves this binding holding no views either.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296593.setOnClickListener(null);
    view2131296593 = null;
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
  }
}
