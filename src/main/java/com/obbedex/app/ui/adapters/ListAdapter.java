/*
 * Binds each Category's title to a recycled text row and turns a tap on that row into exactly one
 * callback on a CategoryListener. Both binding and the tap handler index into the same shared
 * list, so the caller must notify the adapter after changing it.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.app.R;
import com.obbedex.app.models.Category;

import java.util.List;

/**
 * Plain list of category or sub-category titles for the pickers on the job post screen. A tap
 * reports the row to the listener: setSubCategory for sub-categories, setCategory otherwise.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {

    private LayoutInflater inflater;
    /**
     * Shared with the caller, which may refill it in place and then notify.
     */
    private List<Category> categories;
    /**
     * Read on every tap, not captured at bind time, so a listener set or replaced later also
     * applies to rows already on screen.
     */
    private CategoryListener categoryListener;

    public ListAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Taps before a listener is set are ignored.
     */
    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_list_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, int position) {
        holder.title.setText(categories.get(position).getTitle());
        // Each bind replaces the previous click listener, so a recycled holder never reports the
        // row it showed before.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so after the list is refilled and notified the tap maps to the
                // category now at that row; NO_POSITION during a pending layout change drops the
                // tap.
                int adapterPosition = holder.getAdapterPosition();
                if (categoryListener == null || adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Category category = categories.get(adapterPosition);
                // For example, a row whose category has isSubCategory() true reaches only
                // setSubCategory, never setCategory.
                if (category.isSubCategory()) {
                    categoryListener.setSubCategory(category);
                } else {
                    categoryListener.setCategory(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface CategoryListener {
        void setCategory(Category category);

        void setSubCategory(Category category);
    }
}
