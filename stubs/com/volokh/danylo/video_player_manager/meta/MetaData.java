package com.volokh.danylo.video_player_manager.meta;

/**
 * Stand-in for video-player-manager's MetaData (com.volokh.danylo:video-player-manager, not served
 * by Maven Central): whatever the caller uses to identify the list item that is playing.
 */
public interface MetaData {
}
