/*
 * Displays past job requests, each row showing the provider's picture and name, the job title,
 * date, total price with currency and the provider's rating. Rows react to touch by swapping
 * backgrounds: providerCardCurrent remembers the one card currently highlighted, it is reset when
 * another card is touched, and it is dropped when that card is rebound. Lifting a finger on a card
 * and clicking the picture report the row's current adapter position to an optional
 * OnHistoryManageListener.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.donezoprovider.app.ui.RoundCornerImageView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<JobRequest> jobs;

    /**
     * The single card drawn with the highlight background, or null when none is; shared across all
     * rows so at most one card is highlighted.
     */
    private ViewGroup providerCardCurrent;

    OnHistoryManageListener listener;

    public HistoryAdapter(Context context, List<JobRequest> jobs) {

        this.context = context;
        this.jobs = jobs;

        providerCardCurrent = null;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setOnHistoryManageListener(OnHistoryManageListener listener){

        this.listener = listener;

    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = inflater.inflate(R.layout.view_history, parent, false);

        return new HistoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder holder, int position) {

        JobRequest jobRequest = jobs.get(position);
        // Each bind builds fresh options: the default user image while loading, then a circle
        // crop.
        Glide.with(context).load(jobRequest.getProviderPicture())
                .apply(new RequestOptions().placeholder(R.drawable.default_user).circleCrop())
                .into(holder.picture);

        // The title view gets the provider's name and the category view gets the job title.
        holder.input_task_title.setText(jobRequest.getProviderName());
        holder.input_task_category.setText(jobRequest.getTitle());
        holder.input_task_date_time.setText(jobRequest.getDateTime());
        // Currency and price are joined with no space, e.g. "$" and "25" give "$25".
        holder.input_task_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));

        try {

            // Only the first character of the rating string counts: "0" gives 0, "4.5" gives 4 and
            // "5" gives 5. A null or empty rating, or a non-digit first character, throws and is
            // caught below, giving 0.
            if(jobRequest.getProviderRating().equals("0")) {

                holder.rating.setRating(0);

            }else {

                holder.rating.setRating(Integer.parseInt(String.valueOf(jobRequest.getProviderRating().charAt(0))));

            }

        }catch (Exception e) {

            e.printStackTrace();
            holder.rating.setRating(0);

        }

        // A recycled card drops the highlight it showed for another job.
        if (holder.providerCard == providerCardCurrent) {
            holder.providerCard.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gray));
            // With the reference cleared, the next touch on any card has no stale card to reset.
            providerCardCurrent = null;
        }

        // Each bind installs a new listener on the card; the holder captured here stays the same
        // object across binds, and positions are read when events arrive.
        holder.providerCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Highlight the touched card and reset the previously highlighted one
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    // Move is handled like down, so the card keeps its highlight while the finger
                    // slides across it.
                    case MotionEvent.ACTION_MOVE:

                        // If the previous card is this same card it is set gray and then straight
                        // back to the gradient below.
                        if(providerCardCurrent != null) {

                            providerCardCurrent.setBackground (context.getResources ()
                                    .getDrawable (R.drawable.shape_bg_gray));

                        }

                        holder.providerCard.setBackground (context.getResources ()
                                .getDrawable (R.drawable.shape_bg_gradient));

                        providerCardCurrent = holder.providerCard;

                        break;
                    // Up repeats the highlight step and then reports the click; cancel and other
                    // actions leave the backgrounds unchanged.
                    case MotionEvent.ACTION_UP:

                        if(providerCardCurrent != null) {

                            providerCardCurrent.setBackground (context.getResources ()
                                    .getDrawable (R.drawable.shape_bg_gray));

                        }

                        holder.providerCard.setBackground (context.getResources ()
                                .getDrawable (R.drawable.shape_bg_gradient));

                        providerCardCurrent = holder.providerCard;

                        if(listener != null){

                            // getAdapterPosition gives the row's position at touch time, which can
                            // be NO_POSITION (-1) while the row is being removed.
                            listener.onHistoryClicked(holder.getAdapterPosition());

                        }

                        break;
                }

                // Returning false leaves the event unconsumed, so the card's own click and
                // pressed-state handling still receive it.
                return false;
            }
        });

        // A tap on the picture reports the provider rather than the whole history entry.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){

                    listener.onProviderClicked(holder.getAdapterPosition());

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.input_task_date_time)
        TextView input_task_date_time;
        @BindView(R.id.input_task_title)
        TextView input_task_title;
        @BindView(R.id.input_task_category)
        TextView input_task_category;
        @BindView(R.id.input_task_price)
        TextView input_task_price;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.picture)
        RoundCornerImageView picture;
        @BindView(R.id.providerCard)
        ViewGroup providerCard;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Both callbacks receive adapter positions read at event time, not the position the row was
     * bound with.
     */
    public interface OnHistoryManageListener {
        void onHistoryClicked(int pos);
        void onProviderClicked(int pos);
    }
}
