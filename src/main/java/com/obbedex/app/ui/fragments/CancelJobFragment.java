/*
 * Shows a bottom sheet where the user picks a reason for cancelling a job, with a free-text field
 * tied to the last, "other" option. Tapping a row records that reason, moves the single tick mark
 * to it and shows the text field only for the last row. Confirm refuses an empty choice or blank
 * other-text, and otherwise hands the reason to the host activity through OnCancelListener. The
 * listener is resolved from the context in onAttach, and that context is also used for the toast
 * and the list's layout manager.
 */
package com.obbedex.app.ui.fragments;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobEditPostActivity;
import com.obbedex.app.ui.activities.JobInfoActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.viewmodels.EntryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform recreates fragments through the no-argument constructor: the list constructor or
 * newInstance also keeps a copy of reasons in the arguments, from which onCreate takes it back.
 */
@SuppressLint("ValidFragment")
public class CancelJobFragment extends BottomSheetDialogFragment {

    /**
     * The ReasonAdapter appends the "other" entry to this same list.
     */
    private List<String> reasons;
    @BindView(R.id.reasonRecycler)
    RecyclerView reasonRecycler;
    private Context context;
    /**
     * Empty means nothing has been chosen yet, which confirmReason rejects.
     */
    private String selectedReason = "";
    /**
     * Tick of the most recently tapped row, hidden when another row is tapped so only one tick
     * shows.
     */
    private ImageView lastClickedImageView = null;
    private EntryViewModel viewModel;
    @BindView(R.id.et_other_reason)
    EditText otherReason;
    @BindView(R.id.confirm)
    Button confirm;

    /**
     * Keeps the caller's list itself and an ArrayList copy in the arguments; a null list throws
     * here because the copy cannot be built.
     */
    public CancelJobFragment(List<String> reasons) {
        this.reasons = reasons;
        Bundle args = new Bundle();
        args.putStringArrayList("reasons", new ArrayList<>(reasons));
        setArguments(args);
    }

    public CancelJobFragment() {
    }

    public static CancelJobFragment newInstance(List<String> reasons) {
        return new CancelJobFragment(reasons);
    }

    OnCancelListener cancelListener;
    /**
     * The host must be one of these four activities; for any other context cancelListener keeps
     * its earlier value, null if never set, and confirmReason would then throw on the call.
     */
    public void setOnCancelListener(Context context){
        this.context=context;
        if (context instanceof JobMapActivity){
            cancelListener= (JobMapActivity) context;
        }else if (context instanceof JobInfoActivity){
            cancelListener= (JobInfoActivity) context;
        }else if (context instanceof JobDetailActivity){
            cancelListener= (JobDetailActivity) context;
        }else if (context instanceof JobEditPostActivity){
            cancelListener= (JobEditPostActivity) context;
        }
    }

    @OnClick(R.id.confirm)
    public void confirmReason() {
        // Rejects no choice at all, or "other" with text that trims to nothing; for example
        // picking "other" and typing two spaces shows the toast. The choice is matched by its
        // text, so a given reason equal to the other_reason string counts as "other".
        if (selectedReason.equals("") || (selectedReason.equals(getString(R.string.other_reason)) && otherReason.getText().toString().trim().length() == 0)) {
            Toast.makeText(context, "Please Select/Enter a reason", Toast.LENGTH_SHORT).show();
        } else {
            // For "other" the trimmed typed text is sent instead of the label.
            if (selectedReason.equals(getString(R.string.other_reason))){
                // The sheet is not dismissed here; closing it is left to the listener.
                cancelListener.onCancelReasonGiven(otherReason.getText().toString().trim());
            }else {
                cancelListener.onCancelReasonGiven(selectedReason);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null list means the list constructor ran on this instance, so only a recreated
        // sheet reads the arguments.
        if (reasons == null && getArguments() != null) {
            reasons = new ArrayList<>(getArguments().getStringArrayList("reasons"));
        }
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also gives a sheet the platform recreated its host activity back as the listener.
        setOnCancelListener(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_job, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Uses the context stored by setOnCancelListener during onAttach.
        reasonRecycler.setLayoutManager(new LinearLayoutManager(context));
        reasonRecycler.setHasFixedSize(true);
        // The adapter adds the "other" option to this list when it is built.
        reasonRecycler.setAdapter(new ReasonAdapter(reasons));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Inner, not static, so row clicks can write selectedReason and lastClickedImageView and the
     * constructor can call getString.
     */
    public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.MyViewHolder> {

        private List<String> reasonList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView reason;
            public ImageView tickMark;
            public View root;

            public MyViewHolder(View view) {
                super(view);
                reason = (TextView) view.findViewById(R.id.reason);
                tickMark = (ImageView) view.findViewById(R.id.check);
                root = view.findViewById(R.id.root);
            }
        }


        public ReasonAdapter(List<String> reasonList) {
            // Mutates the given list, so it must be modifiable; "other" becomes its last item,
            // which is what onBindViewHolder tests for. Three reasons give four rows, with
            // position 3 as "other".
            reasonList.add(getString(R.string.other_reason));
            this.reasonList = reasonList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reason_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final String reason = reasonList.get(position);
            holder.reason.setText(reason);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedReason = reason;
                    // The previous tick is hidden first; if it is this same row, its tick is shown
                    // again right after.
                    if (lastClickedImageView != null) {
                        lastClickedImageView.setVisibility(View.GONE);
                        holder.tickMark.setVisibility(View.VISIBLE);

                    } else {
                        holder.tickMark.setVisibility(View.VISIBLE);
                    }
                    lastClickedImageView = holder.tickMark;
                    // Only the last row reveals the text field; INVISIBLE keeps its space in the
                    // layout so the sheet does not change height.
                    otherReason.setVisibility(position == reasonList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasonList.size();
        }
    }

    /**
     * Implemented by the host activity to receive the final reason text.
     */
    public interface OnCancelListener{
      void onCancelReasonGiven(String reason);
    }

}
