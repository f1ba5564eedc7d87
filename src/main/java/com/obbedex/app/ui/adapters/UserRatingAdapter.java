/*
 * Shows a list of job ratings as rows with the rater's picture, name, comment and star count, plus
 * an optional panel of bid buttons. The holder's fields are filled by the generated binding
 * through ButterKnife.bind, and onBindViewHolder fills them per row. Clicks are wired only when
 * the adapter's context is a JobDetailActivity. There, tapping the card opens ChatActivity with
 * the price type and the rating, and the two bid buttons hand the row position and rating to an
 * OnBidActionListener. setWithBidActions must be called before rows are bound, since each bind
 * reads the flag and the listener.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.donezoprovider.app.ui.RoundCornerImageView;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.List;

public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.RatingViewHolder> {

    /**
     * Obtained once from the context's system service and reused for every row.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Used as given, not copied; null makes getItemCount report zero rows.
     */
    private List<JobRequest.Rating> ratings;
    private OnBidActionListener actionListener;
    private boolean withBidActions;
    /**
     * Only forwarded as an extra when the chat screen is opened.
     */
    private String priceType;

    public UserRatingAdapter(Context context, List<JobRequest.Rating> ratings, String priceType) {
        this.context = context;
        this.ratings = ratings;
        this.priceType = priceType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the values, so rows already on screen keep their panel visibility until they are
     * bound again; a null listener leaves both bid buttons without effect.
     */
    public void setWithBidActions(boolean withBidActions, OnBidActionListener actionListener) {
        this.actionListener = actionListener;
        this.withBidActions = withBidActions;
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.view_user_rating, parent, false);
        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        final JobRequest.Rating rating = ratings.get(position);
        // A missing or failing picture falls back to default_user, and circleCrop rounds whatever
        // is shown.
        Glide.with(context)
                .load(rating.getUserPicture())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_user)
                        .error(R.drawable.default_user)
                        .circleCrop())
                .into(holder.providerPicture);
        holder.providerName.setText(rating.getUserName());
        // The second text line carries the rating's comment.
        holder.providerService.setText(rating.getComment());
        Log.d("comment"," "+rating.getComment());
        try {
            // "0" maps to zero stars. Otherwise only the first character is parsed as a digit, so
            // "4.5" shows 4 stars. A null, empty or non-digit value is caught, and the bar is
            // emptied.
            if (rating.getRating().equals("0")){
                holder.rating.setRating(0);
            }else {
                holder.rating.setRating(Integer.parseInt(String.valueOf(rating.getRating().charAt(0))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.rating.setRating(0);
        }
        // Set on every bind so a recycled holder never keeps the visibility of the row it showed
        // before.
        holder.viewBidActions.setVisibility(withBidActions ? View.VISIBLE : View.GONE);
        // Outside JobDetailActivity no listeners are attached, so the rows are display-only.
        if (context instanceof JobDetailActivity) {
            holder.providerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rating with a null bid status does nothing when its card is tapped.
                    if (rating.getBidStatus() != null) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("priceType", priceType);
                        // The rating object travels whole as an extra, so its type must be
                        // Serializable or Parcelable for this putExtra overload.
                        intent.putExtra("rating", rating);
                        context.startActivity(intent);
                    }
                }
            });

            // The bind-time position stored in each tag is read back by the click handlers and
            // passed to the listener.
            holder.sendBidAmount.setTag(position);
            holder.confirmBid.setTag(position);

            holder.sendBidAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null status ignores the tap, status "3" shows the waiting-for-approval
                    // toast instead of calling the listener, and any other value, empty included,
                    // goes to onSendBidAmount.
                    if (rating.getBidStatus() !=null){
                        if (!rating.getBidStatus().equals("") &&
                                rating.getBidStatus().equals("3")) {
                            StyleableToast.makeText(context, context.getString(R.string.waiting_for_approval), R.style.AppTheme_Toast).show();
                        } else {
                            if (actionListener != null) {
                                actionListener.onSendBidAmount((Integer) v.getTag(),rating);
                            }
                        }
                    }

                }
            });

            // Unlike send, confirm does not check the bid status before calling the listener.
            holder.confirmBid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onConfirmBid((Integer) v.getTag(),rating);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return ratings != null ? ratings.size() : 0;
    }

    /**
     * Implemented by the host to act on the bid buttons, given the row position and that row's
     * rating.
     */
    public interface OnBidActionListener {
        void onSendBidAmount(int position,JobRequest.Rating rating);

        void onConfirmBid(int position,JobRequest.Rating rating);
    }

    /**
     * The fields are package-private so the generated binding class in this package can assign
     * them.
     */
    static class RatingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.providerPicture)
        RoundCornerImageView providerPicture;
        @BindView(R.id.providerName)
        TextView providerName;
        @BindView(R.id.providerService)
        TextView providerService;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.providerCard)
        CardView providerCard;
        @BindView(R.id.bidActions)
        View viewBidActions;
        @BindView(R.id.sendBidAmount)
        View sendBidAmount;
        @BindView(R.id.confirmBid)
        View confirmBid;

        public RatingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
