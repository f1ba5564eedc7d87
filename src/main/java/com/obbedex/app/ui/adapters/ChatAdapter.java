/*
 * Shows chat messages in a RecyclerView, one row per message, where each row holds both a left and
 * a right bubble. onCreateViewHolder inflates a row and ChatViewHolder binds its views;
 * onBindViewHolder shows only the side that matches the message's type and fills that side's text.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.ChatMessage;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Kept by reference, not copied, so the row count and contents come straight from the caller's
     * list.
     */
    List<ChatMessage> chats;

    public ChatAdapter(Context context, List<ChatMessage> chats) {

        this.context = context;
        this.chats = chats;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.view_chat_item, parent, false);

        return new ChatViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ChatViewHolder holder, int position) {

        ChatMessage chat = chats.get(position);
        // Only the exact type "sent" goes to the right bubble; any other value, e.g. "received",
        // goes to the left, and a null type throws here.
        if (chat.getType().equals("sent")) {

            // Both branches set both visibilities because a recycled row may still show the other
            // side from the message it held before.
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.VISIBLE);
            holder.rmessage.setText(chat.getMessage());

        }else {

            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            holder.lmessage.setText(chat.getMessage());

        }

    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the matching binding class
     * before the holder is returned.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.left)
        LinearLayout left;
        @BindView(R.id.right)
        LinearLayout right;
        @BindView(R.id.lmessage)
        TextView lmessage;
        @BindView(R.id.rmessage)
        TextView rmessage;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
