/*
 * Shows a list of referral entries, each row holding a round avatar loaded by Glide, the user's
 * name and the referral code. Each holder inflates one row layout and has its views bound by
 * ButterKnife when created. onBindViewHolder then fills those views from the model at the given
 * position.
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
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obbedex.app.R;
import com.obbedex.app.models.ReferralModel;
import com.obbedex.app.ui.activities.ReferralActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ViewHolder> {
    ReferralActivity context;
    LayoutInflater layoutInflater;
    ArrayList<ReferralModel> referralModels;
    Unbinder unbinder;

    public ReferralAdapter(ReferralActivity context, ArrayList<ReferralModel> referralModels){
        this.context = context;
        this.referralModels = referralModels;
        // The inflater is taken once from the activity and reused for every row.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it here; RecyclerView adds it itself.
        View view = layoutInflater.inflate(R.layout.item_referral,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ReferralModel referralModel = referralModels.get(position);
        holder.title.setText(referralModel.getUsername());
        holder.code.setText(referralModel.getReferral_code());
        // Glide ties this load to the activity's lifecycle and cancels any earlier load into the
        // same recycled image view.
        Glide.with(context).load(referralModel.getPicture())
                .into(holder.referralImage);

    }

    @Override
    public int getItemCount() {
        return referralModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.referralImage)
        CircleImageView referralImage;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.code)
        TextView code;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding fills the three annotated fields from itemView; the returned handle goes
            // into the adapter-wide field, which keeps only the one from the latest holder
            // created.
            unbinder = ButterKnife.bind(this, itemView);
        }

    }
}
