package com.volokh.danylo.video_player_manager.ui;

/**
 * Stand-in for video-player-manager's SimpleMainThreadMediaPlayerListener (com.volokh.danylo, not
 * served by Maven Central): a listener whose hooks do nothing unless overridden.
 */
public class SimpleMainThreadMediaPlayerListener implements MediaPlayerWrapper.MainThreadMediaPlayerListener {

    @Override
    public void onVideoSizeChangedMainThread(int width, int height) {
    }

    @Override
    public void onVideoPreparedMainThread() {
    }

    @Override
    public void onVideoCompletionMainThread() {
    }

    @Override
    public void onErrorMainThread(int what, int extra) {
    }

    @Override
    public void onBufferingUpdateMainThread(int percent) {
    }

    @Override
    public void onVideoStoppedMainThread() {
    }
}
