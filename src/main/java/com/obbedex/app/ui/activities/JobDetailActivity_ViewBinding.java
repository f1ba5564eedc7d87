/*
 * Finds the job detail screen's views under a root view, stores them in the activity's fields, and
 * wires three buttons to activity methods; unbind undoes all of this. The constructor must run
 * after the activity's layout is in place, because each required lookup throws when an id is
 * missing or the view has the wrong type. Unbind depends on the target field and the three view
 * fields. It may run only once per binding, since a second call throws.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class JobDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to detect a repeated unbind.
   */
  private JobDetailActivity target;

  /**
   * Keeps the btnEdit view after the activity's field is nulled, so unbind can still detach its
   * click listener; the next two fields do the same for btnChat and the cancel button.
   */
  private View view2131296380;

  private View view2131296376;

  private View view2131296316;

  @UiThread
  public JobDetailActivity_ViewBinding(JobDetailActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run; otherwise
    // the first lookup (toolbar) throws IllegalStateException carrying the description string.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobDetailActivity_ViewBinding(final JobDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both so a failure message shows which binding needed the view.
    view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onEditJob'");
    target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", ImageButton.class);
    view2131296380 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a quick double tap calls onEditJob once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditJob();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onChat'");
    target.btnChat = Utils.castView(view, R.id.btnChat, "field 'btnChat'", ImageButton.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    target.imgConfirmed = Utils.findRequiredViewAsType(source, R.id.imgConfirmed, "field 'imgConfirmed'", ImageView.class);
    // The view found under bn_cancel is stored in the field named cancel, and castView throws if
    // it is not a Button.
    view = Utils.findRequiredView(source, R.id.bn_cancel, "field 'cancel' and method 'onCancelClicked'");
    target.cancel = Utils.castView(view, R.id.bn_cancel, "field 'cancel'", Button.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    // viewActions is taken as a plain View with no cast, so any widget type at that id is
    // accepted.
    target.viewActions = Utils.findRequiredView(source, R.id.viewActions, "field 'viewActions'");
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", RoundCornerImageView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_price = Utils.findRequiredViewAsType(source, R.id.input_task_price, "field 'input_task_price'", TextView.class);
    target.lbCommissionFee = Utils.findRequiredViewAsType(source, R.id.commissionFee, "field 'lbCommissionFee'", TextView.class);
    target.tv_job_Description = Utils.findRequiredViewAsType(source, R.id.tv_job_Description, "field 'tv_job_Description'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.job_address = Utils.findRequiredViewAsType(source, R.id.job_address, "field 'job_address'", TextView.class);
    target.assignedlist = Utils.findRequiredViewAsType(source, R.id.assignedlist, "field 'assignedlist'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobDetailActivity target = this.target;
    // A second unbind reaches this check with target already null and throws rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so from this point the binding counts as cleared.
    this.target = null;

    target.toolbar = null;
    target.btnEdit = null;
    target.btnChat = null;
    target.imgConfirmed = null;
    target.cancel = null;
    target.viewActions = null;
    target.providerPicture = null;
    target.input_task_title = null;
    target.input_task_price = null;
    target.lbCommissionFee = null;
    target.tv_job_Description = null;
    target.description = null;
    target.status = null;
    target.job_address = null;
    target.assignedlist = null;
    target.list = null;

    // Listeners are removed through the saved view fields because target.btnEdit and the other
    // activity fields were just nulled; detaching drops each listener's reference to the activity.
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
