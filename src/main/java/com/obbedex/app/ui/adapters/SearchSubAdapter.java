/*
 * Draws the inner rows of one search section and opens a destination when a row is tapped. The int
 * type from the constructor is one of SearchAdapter's CATEGORIES, SUBCATEGORIES or JOBS codes. It
 * decides how the untyped list is cast, which icon and title are shown, and where a tap leads. A
 * category opens the main screen, a subcategory the new job post screen, and a job a details
 * dialog. The type is set only in the constructor, so every row in one adapter is handled the same
 * way.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.Category;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.fragments.JobInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchSubAdapter extends RecyclerView.Adapter<SearchSubAdapter.SearchSubViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Untyped because its element class depends on type; the casts below need an ArrayList of
     * Category for the two category kinds and of JobRequest for jobs.
     */
    private List<?> objects;
    private int type;

    public SearchSubAdapter(Context context, List<?> objects, int type) {
        this.context = context;
        this.objects = objects;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public SearchSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_sub_item, parent, false);
        return new SearchSubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSubViewHolder holder, int position) {
        // Logs the element's string form under the tag title on each bind.
        Log.d("title", "adapter list  search sub adapter " + objects.get(position));
        // A type outside the three codes sets nothing, so a recycled row keeps the icon and title
        // it last showed.
        switch (type) {
            case SearchAdapter.CATEGORIES:
                ArrayList<Category> categories = (ArrayList<Category>) objects;
                holder.image.setImageResource(R.drawable.ic_category_green_24dp);
                holder.title.setText(categories.get(position).getTitle());
                break;
            case SearchAdapter.SUBCATEGORIES:
                ArrayList<Category> subCategory = (ArrayList<Category>) objects;
                holder.image.setImageResource(R.drawable.ic_category_green_24dp);
                holder.title.setText(subCategory.get(position).getTitle());
                break;
            case SearchAdapter.JOBS:
                ArrayList<JobRequest> jobs = (ArrayList<JobRequest>) objects;
                holder.image.setImageResource(R.drawable.ic_jobs_green);
                holder.title.setText(jobs.get(position).getTitle());
                break;
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while an update is pending has no position and does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Each branch reads the element at the holder's current position, which can differ
                // from the position the row was bound with after items move.
                switch (type) {
                    case SearchAdapter.CATEGORIES:
                        Intent intent = new Intent(context, MainActivity.class);
                        // Sends the fromSearch flag plus the category's title and category id as
                        // extras.
                        intent.putExtra("fromSearch", true);
                        intent.putExtra("title", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getTitle());
                        intent.putExtra("id", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getCategoryId());
                        context.startActivity(intent);
                        break;
                    case SearchAdapter.SUBCATEGORIES:
                        Intent jobPostIntent = new Intent(context, JobNewPostActivity.class);
                        // For a subcategory, getCategoryId goes under category_id and the
                        // element's own getId under sub_category_id, alongside its title, price
                        // and picture.
                        jobPostIntent.putExtra("category_id", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getCategoryId());
                        jobPostIntent.putExtra("sub_category_id", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getId());
                        jobPostIntent.putExtra("category_fragment", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getTitle());
                        jobPostIntent.putExtra("user_price", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getPrice());
                        jobPostIntent.putExtra("picture", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getPicture());
                        context.startActivity(jobPostIntent);
                        break;
                    case SearchAdapter.JOBS:
                        // The job's request id is passed to the dialog fragment, shown with the
                        // tag SUB; the cast requires the context to be an AppCompatActivity, since
                        // the support fragment manager is taken from it.
                        JobInfoFragment jobInfoFragment = JobInfoFragment.newInstance(((ArrayList<JobRequest>) objects).get(holder.getAdapterPosition()).getRequestId());
                        jobInfoFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "SUB");

                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    static class SearchSubViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.rootLayout)
        RelativeLayout root;

        public SearchSubViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
