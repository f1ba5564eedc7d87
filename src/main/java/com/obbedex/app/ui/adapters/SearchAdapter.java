/*
 * Shows search results grouped into sections, one row per SearchList, each with a heading and a
 * nested vertical list. For a section that has objects, bind picks one of three kinds from the
 * title text. It hands the objects and that kind to a new SearchSubAdapter, which draws and
 * handles the inner rows. Sections with no objects collapse to nothing.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.SearchList;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * These kind codes are shared with SearchSubAdapter, which switches on them to choose casts,
     * icons and tap destinations.
     */
    public static final int CATEGORIES = 1;
    public static final int SUBCATEGORIES = 2;
    public static final int JOBS = 3;
    private LayoutInflater inflater;
    private Context context;
    private List<SearchList> searchListList;
    /**
     * Overwritten on every bind; each SearchSubAdapter receives the value at creation, so later
     * binds do not change sections already built.
     */
    private int type;

    public SearchAdapter(Context context, List<SearchList> searchListList) {
        this.context = context;
        this.searchListList = searchListList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_item, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        SearchList searchList = searchListList.get(position);
        // Null or empty object lists hide both views; since holders are recycled, the VISIBLE
        // branch is also needed to undo a GONE left by an earlier section.
        if (searchList.getObjects() != null && searchList.getObjects().size() > 0) {
            holder.subcategory.setVisibility(View.VISIBLE);
            holder.tv_subcategory.setVisibility(View.VISIBLE);

            holder.tv_subcategory.setText(searchList.getTitle());
            holder.subcategory.setHasFixedSize(true);
            holder.subcategory.setNestedScrollingEnabled(false);
            holder.subcategory.setLayoutManager(new LinearLayoutManager(context));
            // Checks are case-sensitive and run in this order, so "jobs" gives JOBS,
            // "subcategories" gives SUBCATEGORIES and "categories" falls to CATEGORIES; a title
            // holding both "job" and "subc" counts as jobs.
            if (searchList.getTitle().contains("job")) {
                type = JOBS;
            } else if (searchList.getTitle().contains("subc")) {
                type = SUBCATEGORIES;
            } else {
                type = CATEGORIES;
            }
            SearchSubAdapter searchSubAdapter = new SearchSubAdapter(context, searchList.getObjects(), type);
            holder.subcategory.setAdapter(searchSubAdapter);
        } else {
            holder.subcategory.setVisibility(View.GONE);
            holder.tv_subcategory.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return searchListList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subcategory)
        TextView tv_subcategory;
        @BindView(R.id.subcategory)
        RecyclerView subcategory;

        public SearchViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
