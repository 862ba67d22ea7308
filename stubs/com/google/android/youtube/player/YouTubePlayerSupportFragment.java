// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, showing its player's state in a TextView.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A fragment whose view stands for the player: it shows the loaded video id and "playing" or
 * "paused", and nothing once the player is released.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView textView;

    private Player player;

    /**
     * Hands a new player to the listener on the main thread; it may be called before the view
     * exists. A player from an earlier call is released.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and this always succeeds, unlike the real fragment, which can fail,
        // e.g. with DEVELOPER_KEY_INVALID.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
                player = new Player();
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    /**
     * The stand-in's own: the player of the last initialize, or null before it.
     */
    public Player getPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        showState();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    private void showState() {
        if (textView != null) {
            textView.setText(player == null || player.videoId == null ? ""
                    : player.videoId + (player.playing ? " playing" : " paused"));
        }
    }

    /**
     * The player, acting on this fragment's view.
     */
    public class Player implements YouTubePlayer {

        private PlayerStateChangeListener listener;

        private String videoId;

        private boolean playing;

        private boolean released;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            checkNotReleased();
            this.listener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            checkNotReleased();
            this.videoId = videoId;
            playing = true;
            showState();
            // All three callbacks come synchronously within loadVideo; the real player fires them
            // later, as loading goes on.
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(videoId);
                listener.onVideoStarted();
            }
        }

        @Override
        public void play() {
            checkNotReleased();
            playing = videoId != null;
            showState();
        }

        @Override
        public void pause() {
            checkNotReleased();
            playing = false;
            showState();
        }

        @Override
        public boolean isPlaying() {
            checkNotReleased();
            return playing;
        }

        /**
         * Clears the view; later calls throw, except release, which does nothing again.
         */
        @Override
        public void release() {
            released = true;
            videoId = null;
            playing = false;
            listener = null;
            showState();
        }

        /**
         * The stand-in's way to simulate a player error: reports the reason to the listener, as
         * the real player does when playback fails.
         */
        public void reportError(ErrorReason reason) {
            checkNotReleased();
            playing = false;
            showState();
            if (listener != null) {
                listener.onError(reason);
            }
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }
}
