/*
 * Lists job requests as rows showing a picture, title, address, a price joined with its currency
 * and a reformatted date. Holders are inflated from one layout and bound by ButterKnife.
 * onBindViewHolder reads the job at the position and fills each view. It falls back through two
 * images, and shows an empty date when the stored date cannot be parsed.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.obbedex.app.models.JobRequest;
import com.donezoprovider.app.ui.RoundCornerImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RequestedHistoryAdapter extends RecyclerView.Adapter<RequestedHistoryAdapter.HistoryViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<JobRequest> jobs;

    public RequestedHistoryAdapter(Context context, List<JobRequest> jobs) {
        this.context = context;
        this.jobs = jobs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_requested_job, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        JobRequest job = jobs.get(position);

        // Tries the preview image first; if that load fails Glide starts the nested request for
        // the job's picture, and if that also fails it shows the bundled placeholder drawable.
        Glide.with(context)
                .load(job.getPreviewImage())
                .error(Glide.with(context).load(job.getPicture()).apply(new RequestOptions().error(R.drawable.picture)))
                .into(holder.picture);
        holder.title.setText(job.getTitle());
        holder.location.setText(job.getAddress());
        // Price and currency are joined with no separator, so 25 and "EUR" give "25EUR".
        holder.price.setText(String.format("%s%s", job.getPricePerHour(), job.getCurrency()));
        try {
            // The stored value must read as year-month-day then 24-hour time with seconds; it is
            // reshown as the full month name, two-digit day and four-digit year.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = format.parse(job.getDateTime());
            format = new SimpleDateFormat("MMMM dd, yyyy");
            holder.date.setText(format.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing the text matters because the holder is recycled and would otherwise keep
            // the previous row's date.
            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.picture)
        RoundCornerImageView picture;

        public HistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
