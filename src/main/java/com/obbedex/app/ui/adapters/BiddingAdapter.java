/*
 * Shows a list of job requests as provider rows in a RecyclerView, one row for each entry. Each
 * row shows the provider's picture, name, hourly price, star rating and the request title. Tapping
 * the card opens a ProviderInfoFragment dialog for that provider, together with the single request
 * given to the constructor. The list is held by reference, so getItemCount reads its current size
 * on each call.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.obbedex.app.ui.fragments.ProviderInfoFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

@SuppressWarnings("RedundantIfStatement")
public class BiddingAdapter extends RecyclerView.Adapter<BiddingAdapter.BiddingViewHolder> {

    private Context context;
    /**
     * The same request goes to every ProviderInfoFragment opened from any row, whichever provider
     * is tapped.
     */
    private JobRequest biddingRequest;
    private List<JobRequest> requestList;
    private LayoutInflater inflater;


    public BiddingAdapter(Context context, JobRequest biddingRequest, List<JobRequest> list) {
        this.context = context;
        this.requestList = list;
        this.biddingRequest = biddingRequest;
        // The inflater is fetched once from the context and reused for every row created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public BiddingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the row gets the right layout params.
        View itemView = inflater.inflate(R.layout.view_provider, parent, false);
        return new BiddingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final BiddingViewHolder viewHolder, int i) {
        final JobRequest request = requestList.get(i);

        // A null or empty picture URL skips Glide and shows the default user drawable. A failed
        // Glide load falls back to the same drawable through error().
        if (request.getProviderPicture() != null && !request.getProviderPicture().equals("")) {
            Glide.with(context)
                    .load(request.getProviderPicture())
                    .apply(new RequestOptions().error(R.drawable.user))
                    .into(viewHolder.providerPicture);
        } else {
            viewHolder.providerPicture.setImageResource(R.drawable.user);
        }
        viewHolder.providerName.setText(request.getProviderName());
        // Example: currency "$" and price 20 give "$20/hr". A null part is printed as "null" by
        // %s.
        String price = String.format("%s%s%s",
                request.getCurrency(),
                request.getPricePerHour(),
                "/hr");
        viewHolder.price.setText(price);
        try {
            // Only the first character of the rating is read, so "4.5" shows 4 stars. Any failure
            // here, including a null or empty rating, is caught and empties the bar.
            if (request.getProviderRating().equals("0")) {
                viewHolder.rating.setRating(0);
            } else
                viewHolder.rating.setRating(Integer.parseInt(String.valueOf(request.getProviderRating().charAt(0))));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.rating.setRating(0);
        }
        viewHolder.providerService.setText(request.getTitle());
        // A new listener is set on each bind, so a recycled row opens the request it shows now,
        // not the one it showed before.
        viewHolder.providerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an AppCompatActivity, or this cast throws. The dialog is
                // shown on its support fragment manager under the tag "SUB".
                ProviderInfoFragment
                        .newInstance(request.getProviderId(), biddingRequest)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), "SUB");
            }
        });

    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }

    /**
     * Holds the six row views. ButterKnife.bind fills them from the item view in the constructor,
     * so they are set before onBindViewHolder reads them.
     */
    @SuppressWarnings("WeakerAccess")
    static class BiddingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.providerPicture)
        CircleImageView providerPicture;
        @BindView(R.id.providerName)
        TextView providerName;
        @BindView(R.id.providerService)
        TextView providerService;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.providerCard)
        CardView providerCard;
        public BiddingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
