package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android player fragment, which no registry serves. It plays nothing:
 * its view is a plain text that names the video it was told to play and whether it is playing.
 * initialize hands the listener a player at once.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final StandInPlayer player = new StandInPlayer();
    private TextView screen;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This reports success at once, on the calling thread and before any view exists. The real
        // fragment calls the listener later, after connecting to the player service.
        listener.onInitializationSuccess(this, player, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        showState();
        return screen;
    }

    @Override
    public void onDestroyView() {
        screen = null;
        super.onDestroyView();
    }

    private void showState() {
        if (screen != null) {
            screen.setText(player.videoId == null ? "" : (player.playing ? "Playing " : "Loaded ") + player.videoId);
        }
    }

    /**
     * Keeps the video it was told to load and whether it was told to play, and shows both.
     */
    private class StandInPlayer implements YouTubePlayer {
        String videoId;
        boolean playing;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            // A loaded video here waits for play, whereas the real loadVideo also starts playback;
            // in the real player, cueVideo is the call that waits.
            playing = false;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
            showState();
        }

        @Override
        public void play() {
            if (videoId != null) {
                playing = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
            showState();
        }

        /**
         * Seeking is ignored; no playback position is kept.
         */
        @Override
        public void seekToMillis(int millis) {
        }

        @Override
        public void release() {
            playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
