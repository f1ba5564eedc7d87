package com.obbedex.app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.ui.activities.FullScreenImageActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Thumbnails of a provider's gallery. A tap opens the picture in FullScreenImageActivity.
 * horizontal is true for the fixed-size strip in the provider sheet; false for the grid, where
 * each thumbnail fills its column's width.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, which may refill it in place and then notify.
     */
    private List<GalleryImage> images;
    private boolean horizontal;

    public GalleryAdapter(Context context, List<GalleryImage> images, boolean horizontal) {
        this.context = context;
        this.images = images;
        this.horizontal = horizontal;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_gallery_image, parent, false);
        if (!horizontal) {
            // Grid cells take the column's width and keep the row layout's height.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder holder, int position) {
        GalleryImage galleryImage = images.get(position);

        Glide.with(context)
                .load(galleryImage.getPicture())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture).error(R.drawable.picture))
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a list changed since binding is handled.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                GalleryImage clicked = images.get(adapterPosition);
                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra(FullScreenImageActivity.URL, clicked.getPicture());
                intent.putExtra(FullScreenImageActivity.IMAGE_ID, clicked.getProviderGalleryId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * One gallery picture. Serializable because provider details holding these travel in bundles.
     */
    public static class GalleryImage implements Serializable {
        private String picture;
        private String providerGalleryId;

        public GalleryImage(String picture, String providerGalleryId) {
            this.picture = picture;
            this.providerGalleryId = providerGalleryId;
        }

        public String getPicture() {
            return picture;
        }

        public String getProviderGalleryId() {
            return providerGalleryId;
        }
    }
}
