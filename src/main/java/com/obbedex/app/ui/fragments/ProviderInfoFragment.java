/*
 * Shows one service provider's profile in a bottom sheet that opens fully expanded, with contact
 * details, skills, rating, past jobs, reviews, gallery and a promo video. newInstance puts a
 * provider id and a job request into the arguments, onCreate reads them back, onCreateView binds
 * the views and prepares the web view and YouTube player, and onViewCreated asks MainViewModel for
 * the provider's details. Each non-error response is parsed into request and drawn by updateUI.
 * The promo video is shown as a YouTube video when an id can be pulled from its URL, otherwise in
 * the web view when it is a network URL, otherwise as a no-video note. videoToPlay and
 * youTubePlayer are shared between updateUI and the player's init callback because either may run
 * first.
 */
package com.obbedex.app.ui.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.LaterBiddingActivity;
import com.obbedex.app.ui.adapters.GalleryAdapter;
import com.obbedex.app.ui.adapters.RequestedHistoryAdapter;
import com.obbedex.app.ui.adapters.UserRatingAdapter;
import com.obbedex.app.utils.JSONParser;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.MainViewModel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class ProviderInfoFragment extends BottomSheetDialogFragment {

    private static final String TAG = ProviderInfoFragment.class.getCanonicalName();
    @BindView(R.id.providerPicture)
    ImageView providerPicture;

    @BindView(R.id.providerName)
    TextView providerName;

    @BindView(R.id.btnChat)
    ImageButton btnChat;
    @BindView(R.id.providerSkills)
    TextView providerSkills;

    @BindView(R.id.providerBio)
    TextView providerBio;

    @BindView(R.id.providerWhyMe)
    TextView providerWhyMe;

    @BindView(R.id.providerEmail)
    TextView providerEmail;

    @BindView(R.id.providerPhone)
    TextView providerPhone;

    @BindView(R.id.providerService)
    TextView providerService;

    @BindView(R.id.nodata)
    TextView nodata;

    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;

    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;

    @BindView(R.id.rating)
    SimpleRatingBar rating;

    @BindView(R.id.jobList)
    RecyclerView jobList;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.galleryPics)
    RecyclerView galleryPics;

    @BindView(R.id.noImages)
    TextView noImages;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.confirm)
    Button confirm;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.promoView)
    FrameLayout viewPromoVideo;

    @BindView(R.id.noVideoAdded)
    TextView noVideoAdded;

    @BindView(R.id.promoVidPlayerView)
    View videoWebPlayerView;

    @BindView(R.id.promoVidWebView)
    WebView promoVidWebView;

    @BindView(R.id.youtube_player_view)
    View youtubePlayerView;
    /**
     * Set only by a fresh, successful player init; while it is null, updateUI skips cueing.
     */
    YouTubePlayer youTubePlayer;
    /**
     * YouTube id picked by updateUI; the empty string means none has been picked.
     */
    String videoToPlay = "";
    /**
     * The YouTube container, looked up by hand in onCreateView before binding, so that the player
     * init callback and updateUI can show or hide it.
     */
    View youtubeVideoFragment;
    YouTubePlayerSupportFragment youTubePlayerFragment;

    MainViewModel viewModel;

    private GalleryAdapter galleryAdapter;

    /**
     * Null when the sheet was opened without a provider id; onCreateView then hides the confirm
     * button, and onChat and onViewCreated fall back to jobRequest's provider id.
     */
    private String providerId;
    /**
     * Starts as the passed request and is replaced by each parsed detail response; updateUI and
     * onChat read the shown provider's data from it.
     */
    private JobRequest request;
    private String favoriteProviderId;
    /**
     * Keeps the passed request after request is replaced: its provider, request and temp ids feed
     * the detail query, and onConfirmClicked fills it in and hands it to the bidding sheet.
     */
    private JobRequest jobRequest;

    /**
     * Either argument may be null; a null provider id switches the sheet to the view-only layout
     * set in onCreateView.
     */
    public static ProviderInfoFragment newInstance(String providerId, JobRequest request) {
        ProviderInfoFragment fragment = new ProviderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("provider_id" , providerId);
        bundle.putSerializable("request_meta_id", request);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is made; a non-empty id keeps
     * the chat button visible when no provider id was passed.
     */
    public void setFavoriteProviderId(String providerId){
        this.favoriteProviderId = providerId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            providerId = getArguments().getString("provider_id");
            request = jobRequest = (JobRequest) getArguments().getSerializable("request_meta_id");
        }
        // Scoped to this fragment, so the view model lives as long as the sheet rather than its
        // activity.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    }

    /**
     * Creates a child YouTubePlayerSupportFragment in the youtube_player_view container and starts
     * its asynchronous init with a key that Util decodes from a string resource. The callback may
     * land before or after updateUI has set videoToPlay, which is why each side checks the other's
     * state.
     */
    private void initializeYoutubePlayer(){
        String key = Util.decodeBase64Key(getString(R.string.youtube_api_key_base64));
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        youTubePlayerFragment.initialize(key, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player is neither stored nor cued, so the youTubePlayer field keeps
                // its earlier value.
                if (!wasRestored) {
                    ProviderInfoFragment.this.youTubePlayer = youTubePlayer;
                    ProviderInfoFragment.this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                    // An empty videoToPlay means updateUI has found no YouTube id, or has not run
                    // yet: the player stays hidden and updateUI shows the web video or the
                    // no-video text.
                    if (videoToPlay != ""){
                        youTubePlayer.cueVideo(videoToPlay);
                        youtubeVideoFragment.setVisibility(View.VISIBLE);
                        noVideoAdded.setVisibility(View.GONE);
                    }else {
                        youtubeVideoFragment.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Failure only logs; with youTubePlayer left null, updateUI still shows the
                // container when it finds an id but cues nothing.
                Log.e(TAG, "Youtube Player View initialization failed");
            }
        });
        // Fragment Transaction to set YouTubePlayerSupportFragment
        getChildFragmentManager().beginTransaction().add(R.id.youtube_player_view, youTubePlayerFragment).commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_provider_info, container, false);
        // Looked up before binding; the same id is also bound to youtubePlayerView.
        youtubeVideoFragment = v.findViewById(R.id.youtube_player_view);
        ButterKnife.bind(this, v);
        // initializeWebView uses the bound promoVidWebView, so it has to run after
        // ButterKnife.bind.
        initializeWebView();
        initializeYoutubePlayer();


        // View-only mode when no provider id was passed: the confirm button goes, chat goes too
        // unless a favourite provider id was set, and the scroll view gets match-parent layout
        // params with zero margins.
        if (providerId == null){
            if (favoriteProviderId == null || favoriteProviderId.length() == 0){
                btnChat.setVisibility(View.GONE);
            }
            confirm.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
        }
        return v;
    }

    /**
     * Setting a WebViewClient keeps page navigation inside this view. JavaScript and script-opened
     * windows are on, mixed http and https content loads in compatibility mode, file access is
     * off, and media may play without a tap.
     */
    private void initializeWebView(){
        promoVidWebView.setWebViewClient(new WebViewClient());
        promoVidWebView.getSettings().setJavaScriptEnabled(true);
        promoVidWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        promoVidWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        promoVidWebView.getSettings().setAllowFileAccess(false);
        promoVidWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        promoVidWebView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Does nothing while request is null, for example when parsing a response yields null.
     * Otherwise it fills every section from request and picks one of three video modes, and it
     * runs again on each new response.
     */
    private void updateUI(){
        if (request != null){
            Glide.with(providerPicture.getContext()).load(request.getProviderPicture()).apply(new RequestOptions()
                    .circleCrop()
                    .error(R.drawable.user)).into(providerPicture);

            // Tried first, so a YouTube id wins over the web view.
            String videoId = Util.extractVideoIdFromUrl(request.getProviderPromoVideo());
            if (videoId == null || videoId.length() == 0) {
                String providerPromoVideo = request.getProviderPromoVideo();
                // Rejects null, empty, the literal text "null" and anything URLUtil.isNetworkUrl
                // does not accept as an http or https URL.
                if(providerPromoVideo == null || providerPromoVideo.length() == 0 || providerPromoVideo.equals("null")
                        || !URLUtil.isNetworkUrl(providerPromoVideo)) {
                    viewPromoVideo.setVisibility(View.GONE);
                    noVideoAdded.setVisibility(View.VISIBLE);
                } else {
                    viewPromoVideo.setVisibility(View.VISIBLE);
                    videoWebPlayerView.setVisibility(View.VISIBLE);
                    promoVidWebView.loadUrl(providerPromoVideo);
                }
                // With no YouTube id the player container is hidden and any existing player
                // released, whichever of the other two modes was chosen.
                youtubeVideoFragment.setVisibility(View.GONE);
                if (youTubePlayer != null){
                    youTubePlayer.release();
                }
            } else {
                viewPromoVideo.setVisibility(View.VISIBLE);
                noVideoAdded.setVisibility(View.GONE);
                youtubeVideoFragment.setVisibility(View.VISIBLE);
                // Stored so the init callback can cue it if the player is not ready yet; if the
                // player already exists it is cued right away.
                videoToPlay = videoId;

                if (youTubePlayer != null){
                    youTubePlayer.cueVideo(videoToPlay);
                }
            }

            providerName.setText(request.getProviderName());
            providerSkills.setText(request.getProviderSkills());
            providerBio.setText(request.getProviderBio());
            providerWhyMe.setText(request.getProviderWhyMe());
            // Empty values show the not_available text instead of a blank field.
            providerEmail.setText(!request.getProviderEmail().equals("") ? request.getProviderEmail() : getString(R.string.not_available));
            providerPhone.setText(!request.getProviderPhone().equals("") ? request.getProviderPhone() : getString(R.string.not_available));
            providerService.setText(!request.getSubCategoryName().equals("") ? request.getSubCategoryName() : getString(R.string.not_available));

            // Only the first character of the rating is used, so "4.7" shows 4 and "0" shows 0; a
            // value that cannot be parsed, such as an empty string, is caught and printed and the
            // bar keeps its previous rating.
            try {
                if (request.getProviderRating().equals("0")) {
                    rating.setRating(0);
                } else {
                    rating.setRating(Integer.parseInt(String.valueOf(request.getProviderRating().charAt(0))));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Both lists sit inside the NestedScrollView, so their own nested scrolling is off and
            // they scroll with the page.
            list.setNestedScrollingEnabled(false);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setItemAnimator(new DefaultItemAnimator());

            jobList.setNestedScrollingEnabled(false);
            jobList.setLayoutManager(new LinearLayoutManager(getActivity()));

            // With no history jobs no adapter is set and no placeholder is shown, unlike the
            // ratings list below.
            if (request.getHistoryJobs() != null && request.getHistoryJobs().size() > 0) {
                RequestedHistoryAdapter adapter = new RequestedHistoryAdapter(getActivity(), request.getHistoryJobs());
                jobList.setAdapter(adapter);
            }

            if (request.getRatings() != null && request.getRatings().size() > 0){
                UserRatingAdapter adapter = new UserRatingAdapter(getActivity(),request.getRatings(), "");
                list.setAdapter(adapter);
            }else {
                list.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

            // A null image list is treated as empty, which hides the gallery and shows the
            // noImages note.
            List<GalleryAdapter.GalleryImage> images = request.getImages();
            if (images == null) images = new ArrayList<>();

            galleryPics.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
            noImages.setVisibility(images.size() > 0 ? View.GONE : View.VISIBLE);

            galleryAdapter = new GalleryAdapter(getActivity(), images, true);
            // Gallery thumbnails scroll sideways.
            galleryPics.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            galleryPics.setAdapter(galleryAdapter);


        }
    }

    @OnClick(R.id.btnChat)
    public void onChat(){
        // The chat id joins the current user's id and the shown provider's id with a dot, e.g.
        // "u1" and "p9" give "u1.p9". As in onViewCreated, the request's own provider id stands in
        // only when no provider id was passed.
        String providerId = this.providerId == null ? jobRequest.getProviderId() : this.providerId;
        String uniqueId = UserDataSource.getDataInstance().getID() + "." + providerId;
        // The chat screen receives its partner as a Rating carrying the unique id and the
        // provider's id, picture and name; picture and name come from request, which holds the
        // parsed detail once a response has arrived.
        JobRequest.Rating rating = new JobRequest.Rating();
        rating.setUniqueId(uniqueId);
        rating.setProviderId(providerId);
        rating.setUserPicture(request.getProviderPicture());
        rating.setUserName(request.getProviderName());

        Intent i = new Intent(getActivity(), ChatActivity.class);
        i.putExtra("rating", rating);
        getActivity().startActivity(i);
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked(){
        // Uses this.providerId directly, since the confirm button is visible only when a provider
        // id was passed. The original jobRequest gets the chosen provider and is shown in the
        // bidding sheet in CHOOSE_PROVIDER mode as a child fragment tagged SUB.
        jobRequest.setProviderId(providerId);
        jobRequest.setProviderName(request.getProviderName());
        LaterBiddingFragment.BiddingFragment.newInstance(jobRequest, LaterBiddingActivity.CHOOSE_PROVIDER).show(getChildFragmentManager(), "SUB");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The spinner is hidden only by a non-error response; after a null or error response it
        // keeps spinning.
        progressBar.setVisibility(View.VISIBLE);
        String providerId = this.providerId == null ? jobRequest.getProviderId() : this.providerId;
        // Queries with the same provider id fallback as onChat plus the request and temp ids of
        // the passed request. The observer is tied to the fragment's lifecycle, so updates stop
        // once the fragment is destroyed.
        viewModel.getProviderDetails(providerId, jobRequest.getRequestId(), jobRequest.getTempId()).observe(this, new Observer<com.obbedex.app.models.Response>() {
            @Override
            public void onChanged(@Nullable com.obbedex.app.models.Response response) {
                if (response != null && !response.isError()) {
                    progressBar.setVisibility(View.GONE);
                    request = JSONParser.parseProviderDetail(response.getResponseString());
                    updateUI();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the promo page and its media once the sheet closes.
        promoVidWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the views and attach the listener

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Runs once the dialog is on screen, when the sheet container exists: the peek height
        // becomes the full display height and the state is set to expanded, so the sheet opens
        // fully instead of at its default peek.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });

        return dialog;
    }
}
