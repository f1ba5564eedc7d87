/*
 * Looks up the four views of a chat row (two side containers and two message texts) inside a root
 * view and stores them in the holder's fields. Every lookup runs in the constructor; unbind
 * releases them, and a second unbind throws.
 */
package com.obbedex.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedex.app.R;

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ChatViewHolder target;

  @UiThread
  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent or the view has
    // another class, so the row layout must define all four.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", LinearLayout.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", LinearLayout.class);
    target.lmessage = Utils.findRequiredViewAsType(source, R.id.lmessage, "field 'lmessage'", TextView.class);
    target.rmessage = Utils.findRequiredViewAsType(source, R.id.rmessage, "field 'rmessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.left = null;
    target.right = null;
    target.lmessage = null;
    target.rmessage = null;
  }
}
