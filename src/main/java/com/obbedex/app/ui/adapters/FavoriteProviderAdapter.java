/*
 * Lists favorite providers, showing each one's picture, name, rating, status and whether a job is
 * ongoing. The constructor builds one Glide option set (circle crop, an animated spinner while
 * loading, a default image on error) that every row's image load reuses. Taps on the picture or
 * name, and taps on the favorite icon, are passed as row positions to an optional
 * FavoriteActionListener set through setActionListener; with no listener set, taps do nothing.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.Provider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FavoriteProviderAdapter extends RecyclerView.Adapter<FavoriteProviderAdapter.MyViewHolder> {

    private Context context;

    private List<Provider> providers;

    private FavoriteActionListener listener;

    /**
     * One spinner drawable serves as the placeholder for all rows; it is started once here.
     */
    private CircularProgressDrawable circularProgressDrawable;
    private RequestOptions requestOptions;

    public FavoriteProviderAdapter(Context context, List<Provider> providers) {
        this.context = context;
        this.providers = providers;

        circularProgressDrawable = new CircularProgressDrawable (context);
        // CircularProgressDrawable takes stroke width and center radius in pixels.
        circularProgressDrawable.setStrokeWidth(10f);
        circularProgressDrawable.setCenterRadius(10f);
        circularProgressDrawable.start();

        requestOptions = new RequestOptions ();
        requestOptions.circleCrop();
        requestOptions.placeholder(circularProgressDrawable);
        requestOptions.error(R.drawable.default_user);

    }

    /**
     * May be set or replaced at any time: the click handlers read this field when a click happens,
     * not when the row is bound.
     */
    public void setActionListener(FavoriteActionListener listener){
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_provider, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // One handler is shared by the picture and the name so both lead to the same profile
        // callback, carrying the position this row was bound with.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FavoriteProviderAdapter.this.listener != null){
                    FavoriteProviderAdapter.this.listener.onViewProfile(position);
                }
            }
        };

        Provider item = providers.get(position);
        Glide.with(context).load(item.getProUrl()).apply(requestOptions).into(holder.providerPicture);
        holder.providerPicture.setOnClickListener(listener);
        holder.providerName.setOnClickListener(listener);
        holder.providerName.setText(item.getName());
        // A null or empty current job selects the no-ongoing-job string; any non-empty value, e.g.
        // "Plumbing", selects the ongoing-job string without showing the job text itself.
        holder.jobTitle.setText(item.getCurrentJob() == null || item.getCurrentJob().length()==0?
                R.string.no_ongoing_job : R.string.ongoing_job);
        holder.providerStatus.setText(item.getStatus());

        holder.rating.setRating(item.getRating());

        // The icon is set to the favorite drawable on every bind rather than read from the item,
        // since every row in this list is a favorite.
        holder.favOrNot.setImageResource(R.drawable.fav_provider);
        holder.favOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FavoriteProviderAdapter.this.listener != null){
                    FavoriteProviderAdapter.this.listener.onRemoveFavProvider(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.providerPicture)
        CircleImageView providerPicture;
        @BindView(R.id.providerName)
        TextView providerName;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.jobTitle)
        TextView jobTitle;
        @BindView(R.id.favOrNot)
        ImageView favOrNot;
        @BindView(R.id.providerStatus)
        TextView providerStatus;




        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Both callbacks receive the row position, an index into the list given to the constructor.
     */
    public interface FavoriteActionListener{
        void onViewProfile(int position);
        void onRemoveFavProvider(int position);
    }
}
