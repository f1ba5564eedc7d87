/*
 * Binds the views in PaymentBottomDialog's inflated layout to the dialog's fields and sends clicks
 * on confirm, cancel2, addcard and editCard to the dialog's methods. ButterKnife creates it when
 * onCreateView calls ButterKnife.bind(this, root), so the fields are set before onViewCreated
 * reads them. unbind reverses the binding and may run only once per instance.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class JobNewPostActivity$PaymentBottomDialog_ViewBinding implements Unbinder {
    private JobNewPostActivity.PaymentBottomDialog target;

    /**
     * The four view fields keep the clicked views so that unbind can remove their listeners.
     * view7f0a01df holds the editCard view, which has no matching field on the target.
     */
    private View view7f0a01df;

    private View view7f0a00e8;

    private View view7f0a00cd;

    private View view7f0a0111;

    @UiThread
    public JobNewPostActivity$PaymentBottomDialog_ViewBinding(final JobNewPostActivity.PaymentBottomDialog target,
                                                              View source) {
        this.target = target;

        View view;
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageButton.class);
        target.cod = Utils.findRequiredViewAsType(source, R.id.cod, "field 'cod'", ImageButton.class);
        target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", RecyclerView.class);
        target.nocardLayout = Utils.findRequiredViewAsType(source, R.id.nocardLayout, "field 'nocardLayout'", LinearLayout.class);
        // findRequiredView throws if source has no view with this id. The description string names
        // the field and method, and it appears in that error.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        view7f0a00e8 = view;
        // Each click goes through DebouncingOnClickListener, which collapses rapid repeat taps
        // before it calls the target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel2, "field 'cancel' and method 'onCancelClicked2'");
        target.cancel = Utils.castView(view, R.id.cancel2, "field 'cancel'", Button.class);
        view7f0a00cd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClicked2();
            }
        });
        view = Utils.findRequiredView(source, R.id.addcard, "field 'addcard' and method 'addCards'");
        target.addcard = Utils.castView(view, R.id.addcard, "field 'addcard'", Button.class);
        view7f0a0111 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addCards();
            }
        });
        // editCard is bound only for its click, so nothing on the target is assigned here.
        view = Utils.findRequiredView(source, R.id.editCard, "method 'editCards'");
        view7f0a01df = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editCards();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        JobNewPostActivity.PaymentBottomDialog target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.card = null;
        target.cod = null;
        target.cardList = null;
        target.nocardLayout = null;
        target.confirm = null;
        target.cancel = null;
        target.addcard = null;

        // Each listener captures target, so clearing the listeners stops the views from holding on
        // to the dialog after unbind.
        view7f0a00e8.setOnClickListener(null);
        view7f0a00e8 = null;
        view7f0a00cd.setOnClickListener(null);
        view7f0a00cd = null;
        view7f0a0111.setOnClickListener(null);
        view7f0a0111 = null;
        view7f0a01df.setOnClickListener(null);
        view7f0a01df = null;
    }
}
