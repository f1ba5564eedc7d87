/*
 * Lists location strings, one text row each, and reports a tapped location to a listener set
 * through setOnLocationItemClickedListener. The listener field is read at click time, so it can be
 * set or replaced after rows are bound. Both the label and the clicked item are looked up by the
 * holder's current adapter position rather than a captured index.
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

import com.obbedex.app.R;

import java.util.List;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.SearchViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<String> locationList;
    OnLocationItemClickedListener listener;

    public SearchLocationAdapter(Context context, List<String> locationList) {
        this.context = context;
        this.locationList = locationList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnLocationItemClickedListener(OnLocationItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_each_location, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // Reads the label by the holder's adapter position, the same lookup the click handler
        // repeats when tapped.
        holder.place.setText(locationList.get(holder.getAdapterPosition()));
        // A new click listener replaces the one left from the holder's earlier row each time it is
        // rebound.
        holder.place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a listener is set, or while the row has no position.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onLocationItemClicked(locationList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.place)
        TextView place;

        public SearchViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the exact string shown in the tapped row.
     */
    public interface OnLocationItemClickedListener {
        void onLocationItemClicked(String location);
    }
}
