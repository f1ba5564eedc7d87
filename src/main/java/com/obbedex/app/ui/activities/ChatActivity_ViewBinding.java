/*
 * Binds ChatActivity's ten view fields with ButterKnife and sends clicks on the picture, the
 * toolbar title and the confirm button to the activity's handlers. The one-argument constructor
 * binds against the window's decor view, so it needs the content view to be set already. The
 * two-argument form takes any root view. unbind nulls every field, removes the three click
 * listeners and throws if called a second time.
 */
package com.obbedex.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Together with the next two fields, holds one of the three clickable views so unbind can reach
   * them after the activity's fields are nulled.
   */
  private View view2131296724;

  private View view2131296905;

  private View view2131296447;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chatlist, "field 'chatList'", RecyclerView.class);
    // A view that is both a field and a click target is found once and then cast to the field
    // type. A missing view or a wrong type throws, naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onPictureCalled'");
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", CircleImageView.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureCalled();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title' and method 'onToolbarTitle'");
    target.toolbar_title = Utils.castView(view, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view2131296905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarTitle();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageButton.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", ImageButton.class);
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    target.waiting = Utils.findRequiredViewAsType(source, R.id.waiting, "field 'waiting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.chatList = null;
    target.picture = null;
    target.toolbar_title = null;
    target.toolbar = null;
    target.et_message = null;
    target.send = null;
    target.back = null;
    target.confirm = null;
    target.waiting = null;

    // Listeners are removed through the held references, because the matching activity fields were
    // nulled just above.
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296905.setOnClickListener(null);
    view2131296905 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
