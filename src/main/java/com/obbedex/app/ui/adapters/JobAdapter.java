/*
 * Shows a list of JobRequest items as swipeable cards in a RecyclerView, with their look and
 * actions chosen by the list type passed in, which is compared with JobsActivity.ONGOING and
 * JobsActivity.CONFIRMED. onBindViewHolder fills each card and loads its picture with Glide. It
 * wires a swipe-to-reveal delete button that asks for confirmation and reports the cancel to the
 * registered OnJobManageListener. It also sets a touch handler that highlights the card and opens
 * a map or detail screen. The ViewBinderHelper keeps swipe state per request id, and
 * jobCardCurrent is the one card, shared across all rows, that currently shows the highlight.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.donezoprovider.app.ui.RoundCornerImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

    /**
     * Tracks the open or closed swipe state by request id, so a recycled row shows the state of
     * the job it now holds.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private Context context;
    private List<JobRequest> jobs;
    private LayoutInflater inflater;
    /**
     * Card given the gradient highlight by the last touch, or null. The touch handler resets it to
     * gray before highlighting another card, so at most one card holds the highlight.
     */
    private ViewGroup jobCardCurrent;
    /**
     * List kind, compared with JobsActivity.ONGOING and CONFIRMED to pick the status text, the
     * swipe lock and the screen a tap opens.
     */
    private int type;
    /**
     * Optional; while it is null, confirming a cancel only closes the swipe.
     */
    private OnJobManageListener listener;

    public JobAdapter(Context context, List<JobRequest> jobs, int type) {
        this.context = context;
        this.jobs = jobs;
        this.type = type;
        jobCardCurrent = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Opening the swipe on one row closes any other row that is open.
        viewBinderHelper.setOpenOnlyOne(true);
    }

    public void setOnJobManageListener(OnJobManageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_job, parent, false);
        return new JobViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final JobViewHolder holder, int position) {
        JobRequest job = jobs.get(position);
        // Binding by request id restores this job's own swipe state; two rows with the same id
        // would share one state.
        viewBinderHelper.bind(holder.swipeReveal, job.getRequestId());

        // Tries the preview image first. If that load fails it falls back to the job picture, and
        // if that also fails, to the ic_jobs drawable.
        Glide
                .with(context)
                .load(job.getPreviewImage())
                .error(Glide
                        .with(context)
                        .load(job.getPicture())
                        .apply(new RequestOptions().error(R.drawable.ic_jobs))
                )
                .into(holder.picture);

        // Uses the hourly price unless it parses to zero or is not a number; in those cases the
        // fixed price is shown. For example, "0.00" gives getPrice(), while "25" stays "25".
        String price = job.getPricePerHour();
        try {
            if (Double.parseDouble(price) == 0) {
                price = job.getPrice();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = job.getPrice();
        }

        // Joins currency, price and type symbol; for example "$", "25" and "/hr" give "$25 /hr".
        holder.price.setText(String.format("%s%s %s",
                job.getCurrency(),
                price,
                job.getPriceTypeSymbol()
                ));
        holder.category.setText(job.getSubCategoryName());
        holder.description.setText(job.getAddress());
        holder.title.setText(job.getTitle());

        // The delete button is enabled only while the swipe is open, so it cannot be clicked while
        // it is hidden behind the card.
        holder.swipeReveal.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                super.onOpened(view);
                holder.delete.setEnabled(true);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                super.onClosed(view);
                holder.delete.setEnabled(false);
            }
        });

        // Ongoing jobs cannot be swiped, so their delete button is never revealed; the other lists
        // show a date in the status view instead.
        if (type == JobsActivity.ONGOING) {
            viewBinderHelper.lockSwipe(job.getRequestId());
        } else {
            // Removes any background left on the status view, since the same views are reused for
            // other rows.
            holder.status.setBackground(null);
            // The check mark shows only in the confirmed list.
            holder.imgConfirmed.setVisibility(type == JobsActivity.CONFIRMED ? View.VISIBLE : View.GONE);
            try {
                // Expects "dd-MM-yyyy HH:mm:ss": "05-03-2019 14:30:00" shows as "Mar 05", with the
                // month name in the default locale. If parsing fails, the status is left empty.
                Date oldDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(job.getDateTime());
                String newStartDate = new SimpleDateFormat("MMM dd").format(oldDate);
                holder.status.setText(newStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.status.setText("");
            }
        }

        // For ongoing jobs, a non-empty provider status must be an integer string. Codes 3 to 6
        // each pick a status text, and any other code leaves the status view as it is.
        if (type == JobsActivity.ONGOING && (job.getProviderStatus() != null && !job.getProviderStatus().equals(""))) {
            int providerStatus = Integer.parseInt(job.getProviderStatus());
            switch (providerStatus) {
                case 3:
                    holder.status.setText(R.string.provider_started);
                    break;
                case 4:
                    holder.status.setText(R.string.provider_arrived);
                    break;
                case 5:
                    holder.status.setText(R.string.provider_service_started);
                    break;
                case 6:
                    holder.status.setText(R.string.pay_now);
                    break;
            }

        }

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel listener closes the swipe when the dialog is cancelled by back press
                // or an outside touch. NO calls dialog.cancel(), so it takes the same path.
                new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                        .setMessage(R.string.sure_to_cancel_job)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                holder.swipeReveal.close(true);
                            }
                        })
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Passes the holder's current adapter position rather than the
                                // position it was bound at, so the index matches the list after
                                // earlier inserts or removals; it can be RecyclerView.NO_POSITION
                                // (-1) while the row is being removed. Ongoing lists never report
                                // a cancel.
                                if (listener != null && type != JobsActivity.ONGOING) {
                                    holder.swipeReveal.close(true);
                                    listener.onJobCancel(holder.getAdapterPosition());
                                } else {
                                    holder.swipeReveal.close(true);
                                }
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
            }
        });

        // A recycled card drops the highlight it showed for another job.
        if (holder.jobCard == jobCardCurrent) {
            holder.jobCard.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gray));
            jobCardCurrent = null;
        }

        // Both return paths give false, so no touch event is consumed here and each one still
        // reaches the other handlers.
        holder.jobCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Pressing or dragging moves the highlight from the previously touched card to
                    // this one.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (jobCardCurrent != null)
                            jobCardCurrent.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gray));

                        holder.jobCard.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gradient));
                        jobCardCurrent = holder.jobCard;
                        break;

                    // Lifting the finger also opens a screen: the job map for ongoing jobs, or the
                    // detail screen for the others.
                    case MotionEvent.ACTION_UP:
                        if (jobCardCurrent != null)
                            jobCardCurrent.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gray));

                        holder.jobCard.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gradient));
                        jobCardCurrent = holder.jobCard;

                        if (type == JobsActivity.ONGOING) {
                            // The map screen receives only the request id.
                            Intent jobMapIntent = new Intent(context, JobMapActivity.class);
                            jobMapIntent.putExtra("request_id", job.getRequestId());
                            context.startActivity(jobMapIntent);
                            return false;
                        }

                        Intent jobDetailIntent = new Intent(context, JobDetailActivity.class);
                        // The whole job is passed, so JobRequest must be storable as an Intent
                        // extra.
                        jobDetailIntent.putExtra("request_meta_id", job);
                        jobDetailIntent.putExtra("type", type);

                        // Picture, title and price are shared elements; the category, title and
                        // price strings serve as their transition names.
                        Pair<View, String> imageShared = Pair.create((View) holder.picture, context.getString(R.string.category));
                        Pair<View, String> titleShared = Pair.create((View) holder.title, context.getString(R.string.title));
                        Pair<View, String> priceShared = Pair.create((View) holder.price, context.getString(R.string.price));
                        // The cast requires the context to be an AppCompatActivity; any other
                        // context throws ClassCastException here.
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((AppCompatActivity) context,
                                        imageShared, titleShared, priceShared);
                        context.startActivity(jobDetailIntent, options.toBundle());

                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Implemented by the owner to act on a confirmed cancel, given the card's adapter position.
     */
    public interface OnJobManageListener {
        void onJobCancel(int position);
    }

    /**
     * Holds one card's views; ButterKnife.bind fills the annotated fields through the matching
     * binding class.
     */
    public static class JobViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.category)
        TextView category;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.jobCard)
        ViewGroup jobCard;
        @BindView(R.id.imgConfirmed)
        ImageView imgConfirmed;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.picture)
        RoundCornerImageView picture;
        @BindView(R.id.swipereveal)
        SwipeRevealLayout swipeReveal;
        @BindView(R.id.delete)
        ViewGroup delete;

        JobViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
