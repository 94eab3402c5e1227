package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * Stand-in for video-player-manager's PlayerItemChangeListener (the library is not served by Maven
 * Central): told when the manager switches playback to another item.
 */
public interface PlayerItemChangeListener {
    void onPlayerItemChanged(MetaData currentItemMetaData);
}
