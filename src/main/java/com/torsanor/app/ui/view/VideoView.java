/*
 * Inflates view_video, which stacks a cover, a play mark and a player in this frame. The bind
 * overloads take a URL and a cover from a list, a VideoUrl or a chat message, or hide the view
 * when there is no URL. They pass both to show, which stores the manager and URL and resets to the
 * cover. A tap then swaps in the player and asks the manager to play. The player listener restores
 * the cover when playback completes, fails or stops.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.VideoUrl;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.List;

/**
 * A video inside a list row: its cover picture with a play mark; a tap plays it in place through the
 * list's shared player manager (one video at a time), and the cover comes back when it ends or
 * fails. A listener set with setListener takes the tap instead (null gives playing back).
 */
public class VideoView extends FrameLayout implements View.OnClickListener {

    private ImageView mCover;
    private ImageView mPlay;
    private VideoPlayerView mPlayer;

    /**
     * Set only by show, together with videoUrl. Until a bind succeeds both are null and a tap does
     * nothing; a later bind that hides the view leaves them unchanged.
     */
    private VideoPlayerManager<MetaData> manager;
    private String videoUrl;
    private View.OnClickListener listener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video, this, true);
        mCover = (ImageView) findViewById(R.id.video_cover);
        mPlay = (ImageView) findViewById(R.id.video_play);
        mPlayer = (VideoPlayerView) findViewById(R.id.video_player);
        // These callbacks arrive on the main thread, so showCover can touch the views directly.
        mPlayer.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoCompletionMainThread() {
                showCover();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
                showCover();
            }

            @Override
            public void onVideoStoppedMainThread() {
                showCover();
            }
        });
        // The whole frame is the tap target, not just the play mark.
        setOnClickListener(this);
    }

    /**
     * Shows the first video of the list; an empty list hides the view.
     */
    public void bind(Fragment fragment, VideoPlayerManager<MetaData> manager, List<VideoUrl> videos) {
        // Only the first video is shown; the rest of the list is ignored.
        if (videos == null || videos.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        bind(fragment, manager, videos.get(0));
    }

    public void bind(Fragment fragment, VideoPlayerManager<MetaData> manager, VideoUrl video) {
        // A missing or empty video URL hides the view, but an empty cover URL only falls back to
        // the default picture.
        if (video == null || TextUtils.isEmpty(video.getVideoUrl())) {
            setVisibility(View.GONE);
            return;
        }
        show(fragment, manager, video.getVideoUrl(), video.getImageUrl());
    }

    /**
     * A video message of a chat, in the message bubble given by its background resource.
     */
    public void bind(Fragment fragment, VideoPlayerManager<MetaData> manager, UserChatMessage message, int bubbleResId) {
        // The bubble background is set before the media check, whatever the message holds.
        setBackgroundResource(bubbleResId);
        UserChatMessage.Media media = message.getMediaObj();
        if (media == null || TextUtils.isEmpty(media.getVideoUrl())) {
            setVisibility(View.GONE);
            return;
        }
        show(fragment, manager, media.getVideoUrl(), media.getImageUrl());
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void show(Fragment fragment, VideoPlayerManager<MetaData> manager, String url, String coverUrl) {
        // Made visible again, since an earlier bind on a reused row may have hidden it.
        setVisibility(View.VISIBLE);
        this.manager = manager;
        this.videoUrl = url;
        // Every bind starts from the cover state, with the player hidden.
        showCover();
        if (TextUtils.isEmpty(coverUrl)) {
            mCover.setImageResource(R.drawable.ic_article_video_default);
        } else {
            // Glide ties the load to the fragment's lifecycle and shows the default picture until
            // the cover arrives.
            Glide.with(fragment).load(coverUrl).placeholder(R.drawable.ic_article_video_default).centerCrop().into(mCover);
        }
    }

    private void showCover() {
        mPlayer.setVisibility(View.GONE);
        mCover.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A set listener takes over the tap completely; no playback starts.
        if (listener != null) {
            listener.onClick(v);
            return;
        }
        if (manager == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The cover and play mark are hidden before playing, so the player is what shows.
        mCover.setVisibility(View.GONE);
        mPlay.setVisibility(View.GONE);
        mPlayer.setVisibility(View.VISIBLE);
        manager.playNewVideo(null, mPlayer, videoUrl);
    }
}
