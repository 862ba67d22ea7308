/*
 * Plays a channel's live stream in a YouTube player that is set up each time the page becomes
 * visible and released when it is hidden. init starts the player setup; on success a new player
 * gets a state listener and an AsyncTask looks up the stream id for the channel argument, which
 * load() then plays, while a restored player just resumes through play(). The player and
 * isReleased fields are shared by the visibility callback, the setup callback and the lookup's
 * result; load, play and pause check isReleased first, so a page hidden during setup never starts
 * playback. Back pauses a playing video.
 */
package com.zenvodor.news.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.extremeenjoy.news.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zenvodor.commons.net.NetworkConnectionDetector;
import com.zenvodor.commons.util.Config;
import com.zenvodor.commons.util.DialogUtil;
import com.zenvodor.commons.util.YoutubeApi;

/**
 * A fragment that plays a channel's live stream in a YouTube player.
 */
public class YoutubeFragment extends YouTubePlayerSupportFragment {

    /**
     * Key under which newInstance stores the channel id that the background stream lookup reads
     * back from the fragment arguments.
     */
    public static final String ARG_CHANNEL_ID = "streamId";

    /**
     * Request code for the recovery dialog; onActivityResult restarts setup only when a result
     * arrives with this code.
     */
    private static final int RECOVERY_REQUEST = 1;

    /**
     * Null until setup succeeds and cleared again by each init, so release and pause skip the
     * player call while it is null.
     */
    private YouTubePlayer player;

    /**
     * Set by release and cleared by init; while true, load, play and pause return without touching
     * the player.
     */
    private boolean isReleased;

    /**
     * Builds the fragment with the channel id in its arguments, which getAndPlayLiveStream reads
     * on each lookup.
     */
    public static YoutubeFragment newInstance(String channelId) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString(YoutubeFragment.ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility drives the whole player lifecycle: every time the page is shown, a fresh
        // player is set up from scratch.
        if (isVisibleToUser) {
            init();
        } else {
            // Release the player, or the one still being set up once it is ready.
            release();
        }
    }

    private void init() {
        // The old reference is cleared so that release() and pause() do nothing until the new
        // player is ready; the released flag is cleared, so only a release from now on counts.
        player = null;
        isReleased = false;
        initialize(Config.YOUTUBE_API_KEY,
                new YouTubePlayer.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                                        boolean wasRestored) {
                        YoutubeFragment.this.player = player;
                        // A page hidden while its player was being set up releases the player
                        // rather than loading a stream.
                        if (isReleased) {
                            release();
                            return;
                        }

                        // A restored player keeps its earlier video, so it only needs to resume; a
                        // new one needs a listener and a stream lookup.
                        if (!wasRestored) {
                            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                // Held per player, so each player retries at most once.
                                private boolean isRetried;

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
                                public void onVideoEnded() {
                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {
                                    // Only the first INTERNAL_ERROR triggers a second lookup, this
                                    // time with skipTimeCheck true; other errors and any later
                                    // internal error are ignored, e.g. two internal errors in a
                                    // row give one retry and then nothing.
                                    if (errorReason == YouTubePlayer.ErrorReason.INTERNAL_ERROR && !isRetried) {
                                        isRetried = true;
                                        getAndPlayLiveStream(player, true);
                                    }
                                }
                            });
                            // The first lookup keeps the time check; skipTimeCheck becomes true
                            // only on the retry above.
                            getAndPlayLiveStream(player, false);
                        } else {
                            play(player);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult errorReason) {
                        // A recoverable failure shows a dialog whose result comes back to
                        // onActivityResult with RECOVERY_REQUEST, which runs init again.
                        if (errorReason.isUserRecoverableError()) {
                            errorReason.getErrorDialog(YoutubeFragment.this.getActivity(), RECOVERY_REQUEST).show();
                        } else {
                            // The youtube_error string is used as a format string, its placeholder
                            // filled with the text of the failure result.
                            String error = String.format(getString(R.string.youtube_error), errorReason.toString());
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    private void getAndPlayLiveStream(final YouTubePlayer player, final boolean skipTimeCheck) {
        // The lookup runs off the main thread; onPostExecute runs on the main thread, so the
        // player is only touched there.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return YoutubeApi.getLiveStream(getArguments().getString(ARG_CHANNEL_ID), skipTimeCheck);
            }

            @Override
            protected void onPostExecute(String streamId) {
                load(streamId, player);
            }
        }.execute();
    }

    private synchronized void load(String streamId, YouTubePlayer player) {
        // The lookup can finish after the page was hidden and the player released; loading then is
        // skipped.
        if (isReleased) {
            return;
        }

        // A null id means no stream was found: the player is released, and the message tells a
        // missing connection apart from an offline channel.
        if (streamId == null) {
            release();
            if (!NetworkConnectionDetector.isConnected(getActivity())) {
                DialogUtil.toastMakeText(getActivity(), R.string.unableToConnectToInternet, Toast.LENGTH_SHORT);
            } else {
                DialogUtil.toastMakeText(getActivity(), R.string.youtube_channel_offline, Toast.LENGTH_SHORT);
            }
        } else {
            try {
                player.loadVideo(streamId);
            } catch (IllegalStateException ise) {
                // Ignore for now.
            }
        }
    }

    private synchronized void play(YouTubePlayer player) {
        // A released player is left alone, and one already playing needs no play call.
        if (isReleased || player.isPlaying()) {
            return;
        }
        try {
            player.play();
        } catch (IllegalStateException ise) {
            // Ignore for now.
        }
    }

    private synchronized void release() {
        // The flag is set even while player is still null, so a setup that finishes later sees it
        // and releases its new player.
        isReleased = true;
        if (player != null) {
            player.release();
        }
    }

    // Return true, if actually pause, else return false.
    private synchronized boolean pause() {
        boolean isPaused = false;
        // Pauses only a live, playing player; the result tells the key listener whether to consume
        // the Back press.
        if (!isReleased && player != null && player.isPlaying()) {
            player.pause();
            isPaused = true;
        }
        return isPaused;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key handler is installed again on every resume, because the view must regain focus
        // to receive key events.
        setupBackPressHandler(getView());

    }

	private void setupBackPressHandler(View view) {
 		// A view gets key events only while it holds focus, so it is made focusable and focused
 		// first.
 		view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the release of Back is handled: while a video plays, the first Back pauses
                // it and is consumed; once paused, pause() returns false and Back passes on as
                // usual.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                	return pause();
                }
                return false;
            }
        } );
 	}
}
