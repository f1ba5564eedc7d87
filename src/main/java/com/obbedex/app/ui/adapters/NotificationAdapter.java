/*
 * Shows a mixed list of Notification and ChatNotification objects in a RecyclerView, choosing each
 * item's layout by its class. onBindViewHolder fills each row and routes its clicks through the
 * private listener. A chat row opens ChatActivity with a JobRequest.Rating built from the
 * notification, and a plain row opens JobDetailActivity with a JobRequest built from its fields. A
 * plain row's delete asks MainViewModel to remove the notification and drops it from the list once
 * a response arrives. The adapter and the listener share the notifications list, so a removal
 * shifts what every later position points to.
 */
package com.obbedex.app.ui.adapters;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.ChatNotification;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Notification;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.activities.NotificationsActivity;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getItemViewType treats any item that is not a ChatNotification as a Notification, so an item
     * of any other class gets the plain layout and then matches neither branch of the bind.
     */
    private List<Object> notifications;
    /**
     * Created inside the adapter rather than passed in, so row clicks always lead to the screens
     * below.
     */
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItem(int position) {
            Object data = notifications.get(position);

            if (data instanceof ChatNotification) {
                ChatNotification n = (ChatNotification) data;
                // The chat screen's input is packed into a Rating that carries the request, unique
                // and provider ids plus the provider's photo and name.
                JobRequest.Rating rating = new JobRequest.Rating();
                rating.setRequestId(n.getRequestId());
                rating.setUniqueId(n.getUniqueId());
                rating.setProviderId(n.getProviderId());
                rating.setUserPicture(n.getProviderPhoto());
                rating.setUserName(n.getProviderName());

                Intent chatIntent = new Intent(context, ChatActivity.class);
                chatIntent.putExtra("rating", rating);
                context.startActivity(chatIntent);
            } else if (data instanceof Notification) {
                Notification n = (Notification) data;
                // Only the fields the notification carries are set; the rest of the JobRequest
                // keeps its defaults.
                JobRequest job = new JobRequest();
                job.setTitle(n.getJobTitle());
                job.setAddress(n.getAddress());
                job.setPreviewImage(n.getPreviewPhoto());
                job.setProviderName(n.getProvider());
                job.setProviderPicture(n.getProviderPhoto());
                job.setProviderId(n.getProviderId());
                job.setRequestId(n.getRequestId());
                job.setDateTime(n.getDate());
                job.setStatus(n.getJobStatus());

                // A null or empty status counts as 0; any other value must be an integer string.
                int status = 0;
                if (job.getStatus() != null && !(job.getStatus().length() == 0)) {
                    status = Integer.parseInt(job.getStatus());
                }

                // Job list type shown by the detail screen, derived from the job status
                int type = JobsActivity.POSTED;
                // For example, status 4 gives CONFIRMED, 5 or more gives ONGOING, and anything
                // below 4 stays POSTED.
                if (status == 4) {
                    type = JobsActivity.CONFIRMED;
                } else if (status > 4) {
                    type = JobsActivity.ONGOING;
                }

                Intent jobDetailIntent = new Intent(context, JobDetailActivity.class);
                jobDetailIntent.putExtra("request_meta_id", job);
                jobDetailIntent.putExtra("type", type);
                context.startActivity(jobDetailIntent);
            }
        }

        @Override
        public void onRemoveItem(int position) {
            // Only a Notification item starts a removal request; a chat notification is ignored.
            Object data = notifications.get(position);
            if (data instanceof Notification) {
                Notification n = (Notification) data;

                // The cast requires the adapter's context to be a NotificationsActivity. That
                // activity also scopes the view model and observes the result.
                final NotificationsActivity activity = (NotificationsActivity) context;
                final MainViewModel viewModel = ViewModelProviders.of(activity)
                        .get(MainViewModel.class);

                // A progress dialog stays up until the response callback removes it.
                Util.showDialog(context);
                viewModel.removeNotification(n.getNotificationId()).observe(activity, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response data) {

                        Util.removeDialog();

                        // A null response counts as no connection: a toast is shown and the item
                        // stays in the list.
                        if (data != null) {
                            // Removes the item by the position captured when the row was bound.
                            // notifyDataSetChanged then rebinds every row, so the click handlers
                            // capture the new positions.
                            notifications.remove(position);
                            NotificationAdapter.this.notifyDataSetChanged();
                        } else {
                            StyleableToast.makeText(context,
                                    context.getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
            }
        }
    };

    public NotificationAdapter(Context context, List<Object> notifications) {
        this.context = context;
        this.notifications = notifications;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the chat layout and 0 the plain layout; onCreateViewHolder relies on
        // these two values.
        if (notifications.get(position) instanceof ChatNotification)
            return 1;
        else
            return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.view_notification_chat, viewGroup, false);
            return new ChatNotificationViewHolder(view);
        }

        View view = inflater.inflate(R.layout.view_notification, viewGroup, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        Object data = notifications.get(position);

        if (data instanceof Notification) {
            final Notification n = (Notification) data;
            NotificationViewHolder holder = (NotificationViewHolder) viewHolder;

            Glide.with(context)
                    .load(n.getProviderPhoto())
                    .apply(new RequestOptions()
                            .circleCrop()
                            .error(R.drawable.picture))
                    .into(holder.picture);

            String message = n.getMessage();
            String provider = n.getProvider();
            // A message that starts with "Provider" has every "Provider" in it replaced by the
            // provider name, unless the name is null, empty or the text "null". For example,
            // "Provider arrived" becomes "<name> arrived".
            if (message.startsWith("Provider") && provider != null && !(provider.length() == 0) && !provider.equals("null"))
                message = message.replace("Provider", provider);

            holder.title.setText(message);
            holder.job.setText(n.getJobTitle());
            holder.location.setText(n.getAddress());
            holder.date.setText(n.getDate());

            // The handlers use the position this row was bound at, not the holder's current one.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemoveItem(position);
                }
            });

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItem(position);
                }
            });
        } else {
            final ChatNotification n = (ChatNotification) data;
            ChatNotificationViewHolder holder = (ChatNotificationViewHolder) viewHolder;

            Glide.with(context)
                    .load(n.getProviderPhoto())
                    .apply(new RequestOptions()
                            .circleCrop()
                            .error(R.drawable.picture))
                    .into(holder.picture);

            holder.title.setText(n.getProviderName());
            holder.jobTitle.setText(n.getJobTitle());
            holder.message.setText(n.getMessage());
            holder.date.setText(n.getDate());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItem(position);
                }
            });

            // Chat rows are orange until read; a row that is read, or has type "up", is gray.
            int background = R.drawable.shape_bg_orange;
            if (n.getIsRead() || n.getType().equals("up")) {
                background = R.drawable.shape_bg_gray;
            }

            holder.row.setBackgroundResource(background);
        }

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Row actions for a list position: onItem opens the matching screen, and onRemoveItem deletes
     * a plain notification.
     */
    interface OnItemClickListener {
        void onItem(int position);

        void onRemoveItem(int position);
    }

    /**
     * Views of a plain notification row, including the delete control; ButterKnife.bind fills them
     * in the constructor.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewRow)
        View row;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.jobTitle)
        TextView job;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.picture)
        RoundCornerImageView picture;
        @BindView(R.id.delete)
        View delete;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views of a chat notification row, which has no delete control.
     */
    static class ChatNotificationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewRow)
        View row;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.jobTitle)
        TextView jobTitle;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.picture)
        RoundCornerImageView picture;

        public ChatNotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
