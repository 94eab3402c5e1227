package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Stand-in for video-player-manager's SingleVideoPlayerManager (com.volokh.danylo, not served by
 * Maven Central): plays one item at a time. Starting a new video stops and resets the view that
 * played before, then tells the listener which item is current. The real library does this on a
 * background handler thread; here the calls go straight to the views' MediaPlayer.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener playerItemChangeListener;
    private VideoPlayerView currentPlayer;
    private MetaData currentItemMetaData;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        this.playerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String videoUrl) {
        if (currentPlayer != null && currentPlayer != videoPlayerView) {
            currentPlayer.stop();
            currentPlayer.reset();
        }
        currentPlayer = videoPlayerView;
        currentItemMetaData = metaData;
        videoPlayerView.reset();
        videoPlayerView.setDataSource(videoUrl);
        videoPlayerView.prepareAndStart();
        if (playerItemChangeListener != null) {
            playerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
        }
    }

    @Override
    public void stopAnyPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
            currentItemMetaData = null;
        }
    }
}
