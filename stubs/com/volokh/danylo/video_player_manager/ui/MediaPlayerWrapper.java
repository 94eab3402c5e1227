package com.volokh.danylo.video_player_manager.ui;

/**
 * Stand-in for video-player-manager's MediaPlayerWrapper (com.volokh.danylo, not served by Maven
 * Central); only its main-thread listener interface is used by the app.
 */
public final class MediaPlayerWrapper {

    /**
     * Not instantiable here; the library's MediaPlayerWrapper is an abstract class that wraps a
     * MediaPlayer.
     */
    private MediaPlayerWrapper() {
    }

    /**
     * Playback events, delivered on the main thread by VideoPlayerView.
     */
    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }
}
