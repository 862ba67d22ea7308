// Stand-in for the YouTube Android Player API's YouTubePlayer interface and its listeners.
package com.google.android.youtube.player;

/**
 * A player that plays one video at a time. Once released, every call throws
 * IllegalStateException.
 */
public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /**
     * Loads the video and starts playing it.
     */
    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    /**
     * What a player is initialized through.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        INTERNAL_ERROR, NETWORK_ERROR, NOT_PLAYABLE, UNEXPECTED_SERVICE_DISCONNECTION, UNKNOWN
    }
}
