package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player, which no registry serves: the player interface with the
 * members the app calls. YouTubePlayerSupportFragment hands out the one implementation.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    void seekToMillis(int millis);

    void release();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void addFullscreenControlFlag(int controlFlag);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /**
     * Where a player comes from; initialize hands it to the listener.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        /**
         * ErrorReason has no constants in this stub, so onError can only be given null, unlike the
         * real player, whose ErrorReason lists failure causes.
         */
        void onError(ErrorReason reason);
    }

    /**
     * Why a video could not play. The stand-in plays every id, so it reports none.
     */
    enum ErrorReason {
    }
}
