/*
 * Lists the user's past jobs, reloading them from the host MainActivity's view model each time the
 * fragment resumes. The reply is a JSON string. When its success field is "true", each item of
 * data becomes a JobRequest holding provider, title, price, currency, date, address and rating.
 * Those items replace the contents of jobs, the list the HistoryAdapter also reads. Tapping a
 * provider opens ProviderInfoFragment for that provider id, and tapping a row opens
 * JobInfoFragment for the request id, both shown as dialogs tagged "SUB".
 */
package com.obbedex.app.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.adapters.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Set in onAttach by a cast, so a host that is not a MainActivity fails there with
     * ClassCastException.
     */
    MainActivity activity;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.nodata)
    TextView nodata;

    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled in place,
     * followed by a notify call.
     */
    private List<JobRequest> jobs = new ArrayList<>();
    HistoryAdapter adapter;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HistoryAdapter(activity, jobs);
        list.setAdapter(adapter);
        adapter.setOnHistoryManageListener(new HistoryAdapter.OnHistoryManageListener() {
            @Override
            public void onProviderClicked(int position) {
                // Only the provider id is carried into a fresh request, with an empty temp id.
                JobRequest request=new JobRequest();
                request.setProviderId(jobs.get(position).getProviderId());
                request.setTempId("");
                ProviderInfoFragment fragment=ProviderInfoFragment.newInstance(null,request);
                // getFragmentManager is null once the fragment is detached, and then nothing is
                // shown.
                if (getFragmentManager()!=null){
                    fragment.show(getFragmentManager(),"SUB");
                }
            }

            @Override
            public void onHistoryClicked(int position) {
                // The row's request id is all the job info dialog receives.
                JobInfoFragment fragment=JobInfoFragment.newInstance(jobs.get(position).getRequestId());
                if (getFragmentManager()!=null){
                    fragment.show(getFragmentManager(),"SUB");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen picks up newly finished jobs.
        fetch();
    }

    private void fetch() {
        // With this fragment as lifecycle owner, LiveData delivers updates only while it is active
        // and drops the observer when it is destroyed.
        activity.viewModel.getHistoryList().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Hidden on any reply, even a null or error one.
                progressBar.setVisibility(View.GONE);
                // A null or error reply leaves the current rows and empty-state text untouched.
                if (response != null && !response.isError()) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        // optString gives an empty string for a missing key, so a reply without
                        // success is treated like a failure and leaves the list as it was.
                        if (object.optString("success").equals("true")) {
                            JSONArray data = object.optJSONArray("data");
                            // Missing or empty data empties the list and shows the empty-state
                            // text.
                            if (data != null && data.length() > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nodata.setVisibility(View.GONE);
                                    }
                                });
                                if (jobs != null) {
                                    jobs.clear();
                                }
                                // Missing keys in an item become empty strings through optString
                                // rather than failing the parse.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject job = data.optJSONObject(i);
                                    JobRequest request = new JobRequest();
                                    request.setProviderName(job.optString("provider_name"));
                                    request.setProviderPicture(job.optString("provider_picture"));
                                    request.setTitle(job.optString("sub_category_name"));
                                    request.setTotalPrice(job.optString("total"));
                                    request.setCurrency(job.optString("currency"));
                                    request.setProviderId(job.optString("provider_id"));
                                    request.setDateTime(job.optString("request_date"));
                                    request.setAddress(job.optString("s_address"));
                                    request.setProviderRating(job.optString("provider_rating"));
                                    request.setRequestId(job.optString("request_id"));
                                    jobs.add(request);
                                }
                                // Rebinds every row, since the whole list was replaced.
                                adapter.notifyDataSetChanged();
                            } else {
                                jobs.clear();
                                adapter.notifyDataSetChanged();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Rows from an earlier successful fetch stay on screen.
                        e.printStackTrace();
                        // An unreadable reply with no rows to show shows the empty-state text.
                        if (jobs.isEmpty()) {
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }
}
