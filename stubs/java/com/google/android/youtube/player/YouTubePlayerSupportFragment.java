// Stand-in for the YouTube Android Player API, which no registry serves: a support Fragment with
// an empty view; after initialize(key, listener) and once its view exists it calls back on the
// main thread with a player that keeps the cued video id (an empty key fails with
// DEVELOPER_KEY_INVALID). getCuedVideoId() exists for tests only.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String developerKey;
    private YouTubePlayer.OnInitializedListener listener;
    private StandInPlayer player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) throw new NullPointerException("listener cannot be null");
        this.developerKey = developerKey;
        this.listener = listener;
        if (getView() != null) deliverInitialization();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) deliverInitialization();
    }

    @Override
    public void onDestroyView() {
        if (player != null) player.release();
        player = null;
        super.onDestroyView();
    }

    private void deliverInitialization() {
        final YouTubePlayer.OnInitializedListener target = listener;
        final String key = developerKey;
        listener = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.trim().isEmpty()) {
                    target.onInitializationFailure(YouTubePlayerSupportFragment.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                    return;
                }
                if (player == null || player.released) player = new StandInPlayer();
                target.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    /** For tests: the video id last cued on this fragment's player, or null. */
    public String getCuedVideoId() {
        return player == null ? null : player.videoId;
    }

    private static final class StandInPlayer implements YouTubePlayer {
        String videoId;
        boolean released;

        private void checkNotReleased() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            checkNotReleased();
        }

        @Override
        public void cueVideo(String videoId) {
            checkNotReleased();
            this.videoId = videoId;
        }

        @Override
        public void release() {
            released = true;
            videoId = null;
        }
    }
}
