/*
 * Binds pinned timeline posts, each row showing one kind of preview chosen in order: text content
 * if present, else the first image, else an inline video player. The text goes through
 * TopicLinkParser and then EmojiconHandler before display. The video player lives in a ViewStub
 * that is inflated on first use and kept as the stub's tag, and each video bind gets the Fragment
 * given to the constructor. As a DividerDecoration.Provider it supplies a divider drawable and
 * size for each position.
 */
package com.torsanor.app.ui.community.topic.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.VideoUrl;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.List;

public class TopTopicAdapter extends BaseRecyclerAdapter<TimelineModel> implements DividerDecoration.Provider {

    /**
     * Fragment passed to every VideoView bind; it is set once in the constructor.
     */
    private Fragment activity;

    public TopTopicAdapter(Fragment activity, List<TimelineModel> data) {
        super(R.layout.item_list_top_topic, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimelineModel item) {
        TextView tvContent = (TextView) helper.findView(R.id.tv_top_topic_content);
        ImageView imgContent = (ImageView) helper.findView(R.id.img_top_topic_content);
        // Images and videos are read up front; either list may be null, and the branches below
        // check that along with emptiness.
        List<ImageURL> images = item.modelData.getImages();

        ViewStub stubVideo = (ViewStub) helper.findView(R.id.stub_top_topic_video);
        List<VideoUrl> videos = item.modelData.getVideos();

        if (!TextUtils.isEmpty(item.modelData.content)) {
            tvContent.setVisibility(View.VISIBLE);
            imgContent.setVisibility(View.GONE);
            stubVideo.setVisibility(View.GONE);

            tvContent.setText(item.modelData.content);

            TopicLinkParser topicLinkParser = new TopicLinkParser(item.modelData.content);
            final CharSequence content = topicLinkParser.replaceLinks();

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Emoji size and text size both use the TextView's current text size, so the emojis
            // match the surrounding text.
            EmojiconHandler.addEmojis(context, builder, (int)
                    tvContent.getTextSize(), (int) tvContent.getTextSize());
            tvContent.setText(builder);
        } else if (images != null && images.size() > 0) {
            tvContent.setVisibility(View.GONE);
            imgContent.setVisibility(View.VISIBLE);
            stubVideo.setVisibility(View.GONE);

            // Only the first image is shown, with ic_default_image as the default.
            ImageLoader.loadIconDefault(imgContent, R.drawable.ic_default_image
                    , images.get(0).getImageUrl());
        } else if (videos != null && videos.size() > 0) {
            tvContent.setVisibility(View.GONE);
            imgContent.setVisibility(View.GONE);
            VideoView mVideoPlayer;
            // A ViewStub leaves its parent when it is inflated, so a parent that is still set
            // means this row has no player yet. The inflated player is stored as the stub's tag
            // for later binds of the same row.
            if (stubVideo.getParent() != null) {
                mVideoPlayer = (VideoView) stubVideo.inflate();
                stubVideo.setTag(mVideoPlayer);
            } else {
                // On an already inflated stub, setVisibility applies to the inflated view, which
                // is how the GONE calls in the other branches hide the player.
                stubVideo.setVisibility(View.VISIBLE);
                mVideoPlayer = (VideoView) stubVideo.getTag();
            }
            mVideoPlayer.bind(activity, new SingleVideoPlayerManager(new PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(MetaData item) {

                }
            }), videos);
        }
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return 1;
    }

}
