/*
 * Shows categories in a RecyclerView as cards with a picture, a title and an optional description,
 * and sends each tap to a screen chosen by the category's kind. A subcategory opens
 * JobNewPostActivity with its ids, title, price, picture and fee, animating the picture as a
 * shared element. Any other category opens SubCategoryActivity to list its children. The list is
 * held by reference, so getItemCount reads its current size.
 */
package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.Category;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.SubCategoryActivity;

import java.util.List;

@SuppressWarnings("SameParameterValue")
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categoryList;
    private Context context;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        this.categoryList = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, int position) {
        final Category category = categoryList.get(position);
        // thumbnail(0.2f) shows a copy at a fifth of full size while the full image loads. A
        // failed load shows the picture drawable instead.
        Glide.with(context)
                .load(category.getPicture())
                .thumbnail(0.2f)
                .apply(new RequestOptions().error(R.drawable.picture))
                .into(holder.categoryPicture);
        holder.categoryType.setText(category.getTitle());
        // The price view shows the description, not a price, and is hidden when the description is
        // null or empty. Both branches set visibility because a recycled holder may carry the
        // other state.
        if (category.getDescription() != null && !category.getDescription().isEmpty()){
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(category.getDescription());
        }
        else
            holder.price.setVisibility(View.GONE);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A subcategory leads to posting a job. Anything else is treated as a parent whose
                // subcategories must be listed first.
                if (category.isSubCategory()) {
                    Intent intent = new Intent(context, JobNewPostActivity.class);
                    // Two ids are sent: the parent id from getCategoryId as category_id, and this
                    // item's own id as sub_category_id.
                    intent.putExtra("category_id", category.getCategoryId());
                    intent.putExtra("sub_category_id", category.getId());
                    intent.putExtra("category_fragment", category.getTitle());
                    intent.putExtra("user_price", category.getPrice());
                    intent.putExtra("picture", category.getPicture());
                    intent.putExtra("commission_fee", category.getCommissionFee());
                    // The transition name comes from the category string resource. The context
                    // must be an AppCompatActivity for this cast to succeed.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((AppCompatActivity) context,
                                    holder.categoryPicture,
                                    context.getString(R.string.category));
                    context.startActivity(intent, options.toBundle());
                }
                else {
                    Intent intent = new Intent(context, SubCategoryActivity.class);
                    // The tapped category's own id is sent as categoryId, so the next screen lists
                    // its children under its title.
                    intent.putExtra("type", "SubCategory");
                    intent.putExtra("categoryId", category.getId());
                    intent.putExtra("title", category.getTitle());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Row views, filled by ButterKnife.bind when the holder is created and reused across binds.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_category)
        ImageView categoryPicture;
        @BindView(R.id.tv_category_type)
        TextView categoryType;
        @BindView(R.id.tv_price)
        TextView price;
        @BindView(R.id.cv_front)
        CardView card;

        public CategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
