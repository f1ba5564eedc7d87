/*
 * Shows one category of job requests in a list, chosen by the integer type passed to newInstance
 * and read back in onCreate. The host JobsActivity supplies a shared model. fetch observes the
 * posted, confirmed or ongoing LiveData from that model, and each response either rebuilds the
 * adapter over freshly parsed jobs, shows the empty-state text, or shows a toast. Rows report
 * cancellations through onJobCancel, which asks the model to cancel and then removes the row in
 * place. Views are bound by ButterKnife in onCreateView, and fetch and its callbacks depend on
 * that binding having already run.
 */
package com.obbedex.app.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.adapters.JobAdapter;
import com.obbedex.app.utils.JSONParser;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's OnJobManageListener, so cancel taps on rows reach onJobCancel.
 */
public class JobsFragment extends Fragment implements JobAdapter.OnJobManageListener {
    @BindView(R.id.nodata)
    TextView nodata;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.post)
    FloatingActionButton post;
    /**
     * Holds JobsActivity.POSTED, CONFIRMED or ONGOING in normal use. A value matching none of them
     * makes fetch observe nothing, so no response ever hides the progress bar.
     */
    private int type;
    /**
     * Backs the current adapter and is replaced by each successful response. onJobCancel also
     * indexes into it by adapter position.
     */
    private List<JobRequest> jobs = new ArrayList<>();
    /**
     * Set in onAttach. It supplies the model and is the context for adapters, toasts and intents.
     */
    private JobsActivity activity;
    JobAdapter adapter;

    public JobsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the type under the "type" argument key, which onCreate reads. Fragment arguments are
     * kept when the fragment is re-created, so the type survives too.
     */
    public static JobsFragment newInstance(int type) {
        JobsFragment fragment = new JobsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Log.d("confirm", "put argument type is " + type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a JobsActivity, because any other context fails this cast with a
        // ClassCastException.
        activity= (JobsActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, type keeps its default of 0.
            type = getArguments().getInt("type");
            Log.d("confirm", "type is " + type);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobs, container, false);
        ButterKnife.bind(this, view);
        // Every branch, including the default one, hides the post button, so it stays hidden
        // whichever type is shown.
        switch (type){
            case JobsActivity.POSTED:
                post.setVisibility(View.GONE);
                break;
            case JobsActivity.CONFIRMED:
                post.setVisibility(View.GONE);
                break;
            case JobsActivity.ONGOING:
                post.setVisibility(View.GONE);
                break;
            default:
                post.setVisibility(View.GONE);
                break;
        }
        // Runs after ButterKnife.bind because the callbacks touch progressBar, list and nodata.
        fetch();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, right after onCreateView and onViewCreated, so
        // fetch is called twice when the fragment first appears.
        fetch();
    }

    /**
     * The three cases differ only in which model LiveData they observe and what they log. Each
     * observer is tied to this fragment's lifecycle, so its callbacks stop once the fragment is
     * destroyed.
     */
    private void fetch() {
        switch (type) {
            case JobsActivity.POSTED:
                Log.d("confirm", "on resume POSTED fetch()");
                activity.getModel().getPostedJobs().observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        // The progress bar is hidden for every outcome, errors included.
                        progressBar.setVisibility(View.GONE);
                        if(response!=null&&!response.isError()){
                            // Empties the list the previous adapter holds before the newly parsed
                            // list takes its place in jobs.
                            if(jobs!=null)
                                jobs.clear();
                            jobs= JSONParser.parseJobDetails(response .getResponseString());
                            // A null or zero-size parse result shows the no-data text in place of
                            // the list.
                            if (jobs != null && jobs.size() > 0) {
                                // Builds a new adapter for each response instead of updating the
                                // old one, and passes it the type.
                                adapter = new JobAdapter(activity, jobs,type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }else if(response!=null&&response.isError()){
                            // For an error response, the response string itself is the toast text,
                            // and the list and nodata keep their current visibility.
                            StyleableToast.makeText(activity,response.getResponseString(),R.style.AppTheme_Toast).show();
                        }else{
                            // A null response is reported as having no internet connection.
                            StyleableToast.makeText(activity,getString(R.string.nointernet),R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;
            case JobsActivity.CONFIRMED:
                Log.d("confirm", "on resume CONFIRMED fetch()");
                // Handled the same way as the posted case, but using the confirmed-jobs data.
                activity.getModel().getConfirmedJobs().observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Log.d("confirm","confirmed jobs response  "+response);
                        progressBar.setVisibility(View.GONE);
                        if(response!=null&&!response.isError()){
                            if(jobs!=null)
                                jobs.clear();
                            jobs=JSONParser.parseJobDetails(response .getResponseString());
                            if (jobs != null && jobs.size() > 0) {
                                adapter = new JobAdapter(activity, jobs,type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }else if(response!=null&&response.isError()){
                            StyleableToast.makeText(activity,response.getResponseString(),R.style.AppTheme_Toast).show();
                        }else{
                            StyleableToast.makeText(activity,getString(R.string.nointernet),R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;
            case JobsActivity.ONGOING:
                Log.d("confirm", "on resume ONGOING fetch()");
                // Handled the same way as the posted case, but using the ongoing-jobs data.
                activity.getModel().getOngoingJobs().observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        progressBar.setVisibility(View.GONE);
                        if(response!=null&&!response.isError()){
                            if(jobs!=null)
                                jobs.clear();
                            jobs=JSONParser.parseJobDetails(response .getResponseString());
                            if (jobs != null && jobs.size() > 0) {
                                adapter = new JobAdapter(activity, jobs,type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }else if(response!=null&&response.isError()){
                            StyleableToast.makeText(activity,response.getResponseString(),R.style.AppTheme_Toast).show();
                        }else{
                            StyleableToast.makeText(activity,getString(R.string.nointernet),R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;
        }
    }

    @OnClick(R.id.post)
    public void onPostClicked() {
        Intent intent = new Intent(activity, JobNewPostActivity.class);
        intent.putExtra("fromPost",true);
        startActivity(intent);
    }

    @Override
    public void onJobCancel(final int position) {
     // position is an adapter position at the tap. The reply may come after a refresh or another
     // cancel has changed jobs, so it looks the job up again.
     final JobRequest job = jobs.get(position);
     activity.getModel().cancelJobRequest(job.getRequestId(),"")
     .observe(JobsFragment.this, new Observer<Response>() {
         @Override
         public void onChanged(@Nullable Response response) {
             // Only a non-null, non-error reply is acted on. On a null or error reply nothing is
             // shown and the row stays.
             if(response!=null&&!response.isError()){
                 try {
                     JSONObject obj=new JSONObject(response.getResponseString());
                     // The body must hold "success" equal to the string "true". Any other value,
                     // or a missing key, shows the body's "error" field as a toast instead.
                     if(obj.optString("success").equals("true")){
                         // Remove from the list before notifying the adapter, so it reads the new
                         // size. Rows after the removed one are then rebound with their shifted
                         // positions. For example, removing index 2 of 5 leaves 4 rows and rebinds
                         // from index 2. The job is found by its request id, as a refresh may
                         // have replaced the list or already dropped it.
                         for (int index = 0; index < jobs.size(); index++) {
                             if (job.getRequestId().equals(jobs.get(index).getRequestId())) {
                                 jobs.remove(index);
                                 adapter.notifyItemRemoved(index);
                                 adapter.notifyItemRangeChanged(index,jobs.size());
                                 break;
                             }
                         }
                     }else{
                         StyleableToast.makeText(activity,obj.optString("error"),R.style.AppTheme_Toast).show();
                     }
                 } catch (JSONException e) {
                     // A body that is not valid JSON is only logged, so the row stays and the user
                     // sees nothing.
                     e.printStackTrace();
                 }
             }
         }
     });
    }
}
