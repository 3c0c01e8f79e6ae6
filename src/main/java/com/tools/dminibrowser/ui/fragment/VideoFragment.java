/*
 * Plays one YouTube video in a YouTubePlayerSupportFragment and lets the caller switch videos.
 * newInstance stores the id under "vedio_id", and onCreate reads it back and starts player
 * initialization. The result arrives at onInitializationSuccess or onInitializationFailure. On
 * success the player is kept, fullscreen changes are recorded in a static flag shared by all
 * instances, and the video is loaded unless the player was restored. changeVideo acts only after a
 * successful initialization, and onDestroy releases the player.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Fragment that plays a YouTube video by its id using a YouTubePlayerSupportFragment.
 */
public class VideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener {

    /**
     * Null until initialization succeeds, and set back to null on failure.
     */
    private YouTubePlayer player;
    /**
     * Static, so isFullScreen reports the last fullscreen change from any instance, even after the
     * fragment is gone.
     */
    private static boolean fullScreen = false;

    private String videoId;
    /**
     * Set to true only in onInitializationSuccess and never reset, even after a later failure.
     */
    private boolean initialized = false;

    public static VideoFragment newInstance(String videoId) {
        VideoFragment fragment = new VideoFragment();

        Bundle args = new Bundle();
        args.putString("vedio_id", videoId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The fragment must be created through newInstance; otherwise getArguments returns null
        // here.
        videoId = getArguments().getString("vedio_id");
        // Initialization is asynchronous, so player stays null until a callback arrives.
        initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The player is null if initialization failed or has not finished.
        if (player != null) {
            player.release();
        }

        super.onDestroy();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        youTubePlayer.addFullscreenControlFlag(1);
        initialized = true;

        youTubePlayer.setShowFullscreenButton(true);
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onVideoEnded() {
                // Seeks back to the start when the video ends, without calling play.
                youTubePlayer.seekToMillis(0);
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
        // A restored player keeps its own video, so only a fresh player loads videoId; play is
        // called in both cases.
        if (!wasRestored) {
            if (videoId != null) {
                youTubePlayer.loadVideo(videoId);
            }
        }
        youTubePlayer.play();


    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult err) {
        // initialized keeps its value, so after an earlier success changeVideo initializes again
        // instead of using a stale player.
        player = null;
    }

    @Override
    public void onFullscreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Before initialization only the id is stored, and onInitializationSuccess loads it for a
     * fresh player. After success, a null player triggers a new initialization, and otherwise the
     * new id loads and plays at once.
     */
    public void changeVideo(String videoResourceId) {
        this.videoId = videoResourceId;
        if (isInitialized()) {
            if (player == null) {
                initialize("YOUR_YOUTUBE_API_KEY", this);
            } else {
                player.loadVideo(videoResourceId);
                player.play();
            }
        }
    }

    public void exitFullscreen() {
        // Does nothing when no player is available.
        if (player != null)
            player.setFullscreen(false);
    }
}
