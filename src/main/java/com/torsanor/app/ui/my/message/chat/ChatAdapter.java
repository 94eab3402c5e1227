/*
 * Feeds a chat conversation into a RecyclerView, one row per UserChatMessage plus a trailing
 * placeholder footer. getItemViewType picks a row kind from two things: whether the signed-in
 * account wrote the message, and its message type (and, for shared items, the social model type).
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to the bind
 * method for that kind. Every bind method starts with bindBase, which draws the shared avatar,
 * timestamp, sending spinner and resend controls; it then fills the row's own views and click
 * targets, which open detail screens through the owning ChatFragment. Spot data is loaded lazily
 * and cached on each message, and a city map set from outside supplies spot addresses.
 */
package com.torsanor.app.ui.my.message.chat;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.activities.UsedCarFragment;
import com.torsanor.app.ui.charging.panel.comment.Dialogs;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.my.mainpage.ImageGridAdapter;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.chat.dialog.ReSendMessageDialog;
import com.torsanor.app.ui.other.PhotoFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.holder.SimpleViewHolder;

public class ChatAdapter extends RecyclerViewAdapter<UserChatMessage, RecyclerView.ViewHolder> {

    /**
     * One player manager per adapter, handed to every video row so they all share one playback
     * manager; its item-change callback does nothing.
     */
    private VideoPlayerManager<MetaData> videoManager;
    /**
     * Null until setCityInfoMap is called. While it is null, spot comment rows never write their
     * address text. It is looked up with six-character city codes and their province form.
     */
    private Map<String, ConfigCityInfo> cityInfoMap = null;

    /**
     * These sizes are static, so they are shared by all adapter instances. The constructor
     * overwrites the 240 defaults, and the most recently constructed adapter decides them for
     * every instance.
     */
    private static int thumbWidth = 240;
    private static int thumbHeight = 240;
    private static int maxWidth = 240;
    private static int maxHeight = 240;
    /**
     * The owning screen. It is the start point for every fragment navigation here and the receiver
     * of resend requests for failed messages.
     */
    private ChatFragment fragment;

    @Override
    public UserChatMessage getItem(int position) {
        return getMessage(position);
    }

    /**
     * The context is an Activity. It also provides the context that the size conversions and all
     * Glide loads below depend on.
     */
    public ChatAdapter(Activity context, ChatFragment fragment, List<UserChatMessage> list) {
        super(context, list);

        videoManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
            @Override
            public void onPlayerItemChanged(MetaData currentItem) {

            }
        });

        // Thumbnails are derived from 180 and the maximum from 240, both converted from the
        // context. The thumbnail pair is what bindImage passes as the bound for computed image
        // sizes.
        thumbWidth = FileUtils.dpToPx(context, 180.0F);
        thumbHeight = FileUtils.dpToPx(context, 180.0F);
        maxWidth = FileUtils.dpToPx(context, 240.0F);
        maxHeight = FileUtils.dpToPx(context, 240.0F);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The codes come from getItemViewType. Each content kind has a "me" layout and an "other"
        // layout, and 3 is the footer. An unmatched code leaves holder null, so a new code must be
        // added here, in onBindViewHolder and in getItemViewType together.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new TextHolder(inflater.inflate(R.layout.item_chat_text_me, viewGroup, false));
                break;
            case 1:
                holder = new TextHolder(inflater.inflate(R.layout.item_chat_text_other, viewGroup, false));
                break;
            case 5:
                holder = new ImageHolder(inflater.inflate(R.layout.item_chat_image_me, viewGroup, false));
                break;
            case 4:
                holder = new ImageHolder(inflater.inflate(R.layout.item_chat_image_other, viewGroup, false));
                break;
            case 7:
                holder = new VideoHolder(inflater.inflate(R.layout.item_chat_video_other, viewGroup, false));
                break;
            case 6:
                holder = new VideoHolder(inflater.inflate(R.layout.item_chat_video_me, viewGroup, false));
                break;
            case 9:
                holder = new FeedBackHolder(inflater.inflate(R.layout.item_chat_feed_back_me, viewGroup, false));
                break;
            case 8:
                holder = new FeedBackHolder(inflater.inflate(R.layout.item_chat_feed_back_other, viewGroup, false));
                break;
            case 10:
                holder = new PlugCommentHolder(inflater.inflate(R.layout.item_chat_plug_comment_me, viewGroup, false));
                break;
            case 11:
                holder = new PlugCommentHolder(inflater.inflate(R.layout.item_chat_plug_comment_other, viewGroup, false));
                break;
            case 12:
                holder = new TopicHolder(inflater.inflate(R.layout.item_chat_topic_me, viewGroup, false));
                break;
            case 13:
                holder = new TopicHolder(inflater.inflate(R.layout.item_chat_topic_other, viewGroup, false));
                break;

            case 14:
                holder = new ArticleHolder(inflater.inflate(R.layout.item_chat_article_me, viewGroup, false));
                break;
            case 15:
                holder = new ArticleHolder(inflater.inflate(R.layout.item_chat_article_other, viewGroup, false));
                break;
            case 16:
                holder = new SecondCarHolder(inflater.inflate(R.layout.item_chat_second_car_me, viewGroup, false));
                break;
            case 17:
                holder = new SecondCarHolder(inflater.inflate(R.layout.item_chat_second_car_other, viewGroup, false));
                break;
            // The footer row is a placeholder layout with no data. onBindViewHolder has no case
            // for 3, so it is never bound.
            case 3:
                holder = new SimpleViewHolder(inflater.inflate(R.layout.item_footer_placeholder, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Each pair of codes shares one bind method. Text is the only kind whose bind is told the
        // side, and it uses the side to choose the link color.
        switch (getItemViewType(position)) {
            case 2:
                bindText((TextHolder) viewHolder, getMessage(position), position, true);
                break;
            case 1:
                bindText((TextHolder) viewHolder, getMessage(position), position, false);
                break;
            case 5:
                bindImage((ImageHolder) viewHolder, getMessage(position), position);
                break;
            case 4:
                bindImage((ImageHolder) viewHolder, getMessage(position), position);
                break;
            case 7:
                bindVideo((VideoHolder) viewHolder, getMessage(position), position);
                break;
            case 6:
                bindVideo((VideoHolder) viewHolder, getMessage(position), position);
                break;
            case 8:
                bindFeedBack((FeedBackHolder) viewHolder, getMessage(position), position);
                break;
            case 9:
                bindFeedBack((FeedBackHolder) viewHolder, getMessage(position), position);
                break;
            case 10:
                bindPlugComment((PlugCommentHolder) viewHolder, getMessage(position), position);
                break;
            case 11:
                bindPlugComment((PlugCommentHolder) viewHolder, getMessage(position), position);
                break;
            case 12:
                bindTopic((TopicHolder) viewHolder, getMessage(position), position);
                break;
            case 13:
                bindTopic((TopicHolder) viewHolder, getMessage(position), position);
                break;
            case 14:
                bindArticle((ArticleHolder) viewHolder, getMessage(position), position);
                break;
            case 15:
                bindArticle((ArticleHolder) viewHolder, getMessage(position), position);
                break;

            case 16:
                bindSecondCar((SecondCarHolder) viewHolder, getMessage(position), position);
                break;
            case 17:
                bindSecondCar((SecondCarHolder) viewHolder, getMessage(position), position);
                break;
        }
    }

    /**
     * 根据消息类型和发送者，返回不同的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer added by getItemCount. It is checked first
        // because getMessage returns null there, and reading its author would fail.
        if (position == getItemCount() - 1) {
            return 3;
        }

        // Messages whose author equals the signed-in account get the "me" codes; everything else
        // gets the "other" codes.
        if (App.getAccountUser().equals(getMessage(position).getAuthor())) {
            // Message types 0 to 3 map to the text, image, video and feedback rows. Type 4 is
            // refined by the attached media's social model type, and 5 and 6 use the topic row.
            // Any other type falls back to a text row.
            switch (getMessage(position).getMessageType()) {
                case 0:
                    return 2;
                case 1:
                    return 5;
                case 2:
                    return 6;
                case 3:
                    return 9;
                case 4:
                    // For type 4, social model types 11 to 13 give the spot comment row, 21 to 23
                    // the topic row, 2 the article row and 4 the SecondCarHolder row. For example,
                    // type 4 with model 22 written by me returns 12. Other model types fall back
                    // to text. A type 4 message must carry a media object here.
                    switch (getMessage(position).getMediaObj().getSocialModelType()) {
                        case 11:
                        case 12:
                        case 13:
                            return 10;
                        case 21:
                        case 22:
                        case 23:
                            return 12;
                        case 2:
                            return 14;

                        case 4:
                            return 16;
                    }
                    return 2;
                case 5:
                case 6:
                    return 12;
            }
            return 2;

        } else {
            // Same mapping as the branch above, but with the "other" codes. For example, an image
            // is 4 here against 5 for me, and a type 4 article is 15 against 14.
            switch (getMessage(position).getMessageType()) {
                case 0:
                    return 1;
                case 1:
                    return 4;
                case 2:
                    return 7;
                case 3:
                    return 8;
                case 4:
                    switch (getMessage(position).getMediaObj().getSocialModelType()) {
                        case 11:
                        case 12:
                        case 13:
                            return 11;
                        case 21:
                        case 22:
                        case 23:
                            return 13;
                        case 2:
                            return 15;

                        case 4:
                            return 17;
                    }
                    return 1;
                case 6:
                case 5:
                    return 13;
            }
            return 1;
        }
    }

    public UserChatMessage getMessage(int position) {
        // The -1 comes from bindBase asking for the message before position 0, so the first
        // message has no predecessor.
        if (position == -1)
            return null;

        // The footer position has no backing message.
        if (position == getItemCount() - 1) {
            return null;
        }

        return super.getItem(position);
    }

    // 末尾多出一个占位的footer
    @Override
    public int getItemCount() {
        // The count is the backing list size plus one. An empty list still reports 1, and position
        // size is always the footer.
        return super.getItemCount() + 1;
    }

    /**
     * Renders a shared post. Tapping the text, the image, the video cover or the root opens
     * PostDetailFragment, with the media's model id under topicModelId.
     */
    private void bindArticle(final ArticleHolder holder, final UserChatMessage message, int position) {
        bindBase(holder, message, position);
        // The media object is expected to be present: article rows are only produced for type 4,
        // which already read it in getItemViewType.
        final UserChatMessage.Media media = message.getMediaObj();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("topicModelId", media.getModelId());
                ActivityNavigator.startActivityWithArgs(context, PostDetailFragment.class, bundle);
            }
        };

        holder.mContent.setOnClickListener(clickListener);
        holder.mArticleImage.setOnClickListener(clickListener);
        holder.mVideoCoverImage.setOnClickListener(clickListener);
        holder.mRoot.setOnClickListener(clickListener);

        // The preview priority is images, then videos, then a text-only icon. Each branch sets all
        // four visibilities because holders are reused from earlier rows of the same kind.
        if (media.getImages() != null && media.getImages().size() > 0) {
            holder.mArticleImageCount.setVisibility(View.VISIBLE);
            holder.mTextImage.setVisibility(View.GONE);
            holder.mArticleImage.setVisibility(View.VISIBLE);
            holder.mVideoCoverImage.setVisibility(View.GONE);
            // Shows the number of attached images with a unit suffix; for example, 3 images
            // display as 3 followed by the suffix. Only the first image is loaded.
            holder.mArticleImageCount.setText(media.getImages().size() + "张");
            Glide.with(context)
                    .load(media.getImages().get(0).imageUrl)
                    .placeholder(R.drawable.ic_article_image_defalut)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 8, 0))
                    .into(holder.mArticleImage);
        } else if (media.getVideos() != null && media.getVideos().size() > 0) {
            // For videos, the first video's image URL is loaded as the preview, the cover overlay
            // is shown on top of it, and no count is shown.
            holder.mArticleImageCount.setVisibility(View.GONE);
            holder.mTextImage.setVisibility(View.GONE);
            holder.mArticleImage.setVisibility(View.VISIBLE);
            holder.mVideoCoverImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(media.getVideos().get(0).imageUrl)
                    .placeholder(R.drawable.ic_article_video_default)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 8, 0))
                    .into(holder.mArticleImage);
        } else {
            holder.mArticleImageCount.setVisibility(View.GONE);
            holder.mTextImage.setVisibility(View.VISIBLE);
            holder.mArticleImage.setVisibility(View.GONE);
            holder.mVideoCoverImage.setVisibility(View.GONE);
        }
        // A long press offers the text the content view currently shows, including the nickname
        // prefix, for copying. Returning true consumes the press so no click follows.
        holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Dialogs.showCopyDialog(context, holder.mContent.getText().toString());
                return true;
            }
        });
        // The content is only rebuilt when the media author has a nickname. For example, nickname
        // Amy and content hi give Amy:hi, and the color span covers the first 4 characters: the
        // name and the colon.
        String authorNickName = media.getAuthor().getNickname();
        if (!TextUtils.isEmpty(authorNickName)) {
            String contentStr = authorNickName + ":" + media.getContent();
            TopicLinkParser linkParser = new TopicLinkParser(contentStr);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(linkParser.replaceLinks());
            spannableString.setSpan(new ForegroundColorSpan(0xFF576B95), 0, authorNickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SocialContentHelper.linkifyAll(context, spannableString, linkParser);
            // Emoji images are sized to the content view's text size, so they match the
            // surrounding text.
            EmojiconHandler.addEmojis(context, spannableString, (int) holder.mContent.getTextSize(), (int) holder.mContent.getTextSize());
            // The link movement method lets the clickable spans added by linkifyAll respond to
            // touches.
            holder.mContent.setMovementMethod(LinkTouchMovementMethod.getInstance());
            holder.mContent.setText(spannableString);
        }

    }


    /**
     * Renders topic-style shares. The title falls back to the name when the title is empty, and
     * the summary goes into the content view. The icon comes from iconUrl for social model 23;
     * otherwise it comes from imageUrl, with iconUrl as the fallback when imageUrl is empty.
     */
    private void bindTopic(final TopicHolder holder, final UserChatMessage message, int position) {
        bindBase(holder, message, position);
        final UserChatMessage.Media media = message.getMediaObj();
        // Type 6 falls through into the type 4 branch, and type 5 repeats the default image
        // choice. All branches load into the same icon view with rounded corners of 8.
        switch (message.getMessageType()) {
            case 6:
            case 4:
                switch (media.getSocialModelType()) {
                    case 23:
                        holder.mTitle.setText(TextUtils.isEmpty(media.getTitle()) ? media.getName() : media.getTitle());
                        holder.mContent.setText(media.getSummary());
                        Glide.with(context)
                                .load(media.getIconUrl())
                                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 8, 0))
                                .placeholder(R.drawable.ic_article_image_defalut)
                                .into(holder.mTopicIcon);
                        break;
                    default:
                        holder.mTitle.setText(TextUtils.isEmpty(media.getTitle()) ? media.getName() : media.getTitle());
                        holder.mContent.setText(media.getSummary());

                        Glide.with(context)
                                .load(TextUtils.isEmpty(media.getImageUrl()) ? media.getIconUrl() : media.getImageUrl())
                                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 8, 0))
                                .placeholder(R.drawable.ic_article_image_defalut)
                                .into(holder.mTopicIcon);
                        break;
                }

                break;
            case 5:
                holder.mTitle.setText(TextUtils.isEmpty(media.getTitle()) ? media.getName() : media.getTitle());
                holder.mContent.setText(media.getSummary());
                Glide.with(context)
                        .load(TextUtils.isEmpty(media.getImageUrl()) ? media.getIconUrl() : media.getImageUrl())
                        .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 8, 0))
                        .placeholder(R.drawable.ic_article_image_defalut)
                        .into(holder.mTopicIcon);
                break;
        }


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is decided at click time from the message type. Type 4 opens the news
                // detail for model types 21 to 23, type 6 opens the topic detail, and type 5 hands
                // the URL and title to the app's link handler.
                switch (message.getMessageType()) {
                    case 4:
                        // When no brand is cached, a new VehicleBrand is created and its id is
                        // passed as carBrandId.
                        VehicleBrand cachedBrand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                        final VehicleBrand curBrand = null == cachedBrand ? new VehicleBrand() : cachedBrand;
                        switch (media.getSocialModelType()) {
                            case 21:
                                Bundle bundle = new Bundle(1);
                                bundle.putString("carBrandId", curBrand.getId());
                                bundle.putInt("topicModelType", media.getSocialModelType());
                                bundle.putString("topicModelId", media.getModelId());
                                ActivityNavigator.startFragmentWithArgs(fragment, TopicNewsDetailFragment.class, bundle);
                                break;
                            case 22:
                                bundle = new Bundle(1);
                                bundle.putString("carBrandId", curBrand.getId());
                                bundle.putInt("topicModelType", media.getSocialModelType());
                                bundle.putString("topicModelId", media.getModelId());
                                ActivityNavigator.startFragmentWithArgs(fragment, TopicNewsDetailFragment.class, bundle);
                                break;
                            case 23:
                                bundle = new Bundle(1);
                                bundle.putString("carBrandId", curBrand.getId());
                                bundle.putInt("topicModelType", media.getSocialModelType());
                                bundle.putString("topicModelId", media.getModelId());
                                ActivityNavigator.startFragmentWithArgs(fragment, TopicNewsDetailFragment.class, bundle);
                                break;
                        }
                        break;
                    case 6:
                        VehicleBrand cachedBrand1 = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                        final VehicleBrand curBrand1 = null == cachedBrand1 ? new VehicleBrand() : cachedBrand1;
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("carBrandId", curBrand1.getId());
                        bundle.putString("topicModelId", media.getModelId());
                        ActivityNavigator.startFragmentWithArgs(fragment, TopicDetailFragment.class, bundle);
                        break;
                    case 5:

                        AppNavigator.handleLink(context, media.getUrl(), media.getTitle());
                        break;
                }


            }
        };

        // The three views and the whole row share the one listener.
        holder.mTitle.setOnClickListener(clickListener);
        holder.mContent.setOnClickListener(clickListener);
        holder.mTopicIcon.setOnClickListener(clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Shows a spot referenced by the media. It loads the spot once from the local database by spot
     * id and caches it on message.spot so later binds skip the query, then makes the root open
     * that spot on the map. Nothing beyond the base is bound when the media, its spot id or the
     * stored spot is missing.
     */
    private void bindFeedBack(FeedBackHolder holder, UserChatMessage message, int position) {
        bindBase(holder, message, position);
        final UserChatMessage.Media media = message.getMediaObj();
        if (media != null && media.getSpotId() != null) {
            if (message.spot == null) {
                // A DAO load by key returns null when no row matches. message.spot then stays
                // null, so the query runs again on the next bind.
                message.spot = DaoManager.getInstance(context).getDaoSession().getSpotDao().load(media.getSpotId());
            }
            final Spot spot = message.spot;
            if (spot != null) {
                holder.mContent.setText(spot.getName());
                holder.mDescription.setText(spot.getAddress());
                holder.mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openSpotMap(fragment, spot.getId());
                    }
                });
            }
        }
    }

    /**
     * Text row: URLs are linkified and emoji replaced in a copy of the message text, and that copy
     * replaces the plain text set just before.
     */
    private void bindText(final TextHolder holder, UserChatMessage message, int position, boolean byMe) {
        bindBase(holder, message, position);
        holder.mContent.setText(message.getMessageContent());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(message.getMessageContent());
        //进行linkify处理
        int color = (byMe) ? R.color.white : R.color.linked;
        SocialContentHelper.linkifyUrls(context, spannableString, color);
        EmojiconHandler.addEmojis(context, spannableString, (int) holder.mContent.getTextSize(), (int) holder.mContent.getTextSize());
        holder.mContent.setText(spannableString);
        holder.mContent.setMovementMethod(LinkTouchMovementMethod.getInstance());

        // A long press offers the visible text for copying. Returning true consumes the press so
        // no click follows.
        holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Dialogs.showCopyDialog(context, holder.mContent.getText().toString());
                return true;
            }
        });
    }

    /**
     * Image row. It sizes the thumbnail from the media dimensions and masks it with the bubble
     * shape for the sender's side. While the message is sending, it overlays a darkened copy of
     * the image and a percentage.
     */
    private void bindImage(final ImageHolder holder, final UserChatMessage message, int position) {
        bindBase(holder, message, position);
        final UserChatMessage.Media media = message.getMediaObj();
        if (media == null)
            return;

        // The user's own messages use the right-hand bubble drawable and others the left. That
        // drawable is the mask that cuts the image into the bubble shape.
        int rightDrawable = R.drawable.bg_chat_message_left;
        if (message.getAuthor().equals(App.getAccountUser())) {
            rightDrawable = R.drawable.bg_chat_message_right;
        }

        // A zero width means the dimensions are unknown. 240 by 180 is written into the media
        // object itself, so the default persists for later binds and gives computeDisplaySize a
        // 4:3 ratio.
        if (media.getWidth() == 0) {
            media.setWidth(240);
            media.setHeight(180);
        }

        Point p = ImageGridAdapter.computeDisplaySize(media.getWidth(), media.getHeight(), thumbWidth, thumbHeight, holder.mImage);

        // override fixes the decode size to the computed display size, so the crop and mask are
        // applied at the size the row shows.
        Glide.with(context)
                .load(media.getImageUrl())
                .bitmapTransform(new CenterCrop(context), new MaskTransformation(context, rightDrawable))
                .override(p.x, p.y)
                .placeholder(R.drawable.ic_article_image_defalut)
                .into(holder.mImage);

        if (message.isSending()) {

            // The overlay is sized the same way against its own view, then drawn under the same
            // mask with brightness lowered by 0.3.
            Point p1 = ImageGridAdapter.computeDisplaySize(media.getWidth(), media.getHeight(), thumbWidth, thumbHeight, holder.mImageMask);
            Glide.with(context)
                    .load(media.getImageUrl())
                    .bitmapTransform(new CenterCrop(context), new MaskTransformation(context, rightDrawable), new BrightnessFilterTransformation(context, Glide.get(context).getBitmapPool(), -0.3f))
                    .override(p1.x, p1.y)
                    .into(holder.mImageMask);

            holder.mImageMask.setVisibility(View.VISIBLE);
            holder.mProgressText.setVisibility(View.VISIBLE);
            // Progress is shown as a whole number followed by a percent sign; for example, 42
            // becomes 42%. The doubled percent is how the format string writes a literal percent.
            holder.mProgressText.setText(String.format("%d%%", message.getProgress()));
        } else {
            holder.mImageMask.setVisibility(View.GONE);
            holder.mProgressText.setVisibility(View.GONE);
        }

        // Tapping opens the photo viewer positioned at this image among all image messages.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPreview(media.getImageUrl());
            }
        });
    }

    /**
     * Video row: the bubble side is picked as for images, and the VideoView is given the fragment,
     * the shared player manager, the message and that drawable to do the rest.
     */
    private void bindVideo(VideoHolder holder, UserChatMessage message, int position) {
        bindBase(holder, message, position);
        int rightDrawable = R.drawable.bg_chat_message_left;
        if (message.getAuthor().equals(App.getAccountUser())) {
            rightDrawable = R.drawable.bg_chat_message_right;
        }
        holder.mVideoView.bind(fragment, videoManager, message, rightDrawable);
    }

    /**
     * Spot comment row. It loads and caches the referenced spot as the feedback row does, then
     * fills the name, address, rating and first image. It styles the comment text by social model
     * type, and makes the whole row open SpotCommentDetailFragment with a SocialModel built from
     * the media.
     */
    private void bindPlugComment(PlugCommentHolder holder, UserChatMessage message, int position) {
        bindBase(holder, message, position);
        final UserChatMessage.Media media = message.getMediaObj();
        if (media == null)
            return;
        if (message.spot == null) {
            message.spot = DaoManager.getInstance(context).getDaoSession().getSpotDao().load(media.getSpotId());
        }
        final Spot spot = message.spot;
        if (spot != null) {
            holder.mCompany.setText(spot.getName());
            // The address is only written when the city map is set and the spot's city code has
            // six characters. The province key is the first two characters followed by four zeros:
            // for example, 123456 looks up 120000 and 123456, and both entries must exist to show
            // the province and city names separated by a space.
            if (cityInfoMap != null && !TextUtils.isEmpty(spot.getCityCode())) {
                if (spot.getCityCode().length() == 6) {
                    String provinceCode = spot.getCityCode().substring(0, 2) + "0000";
                    ConfigCityInfo provinceInfo = cityInfoMap.get(provinceCode);
                    ConfigCityInfo cityInfo = cityInfoMap.get(spot.getCityCode());
                    if (provinceInfo != null && cityInfo != null) {
                        holder.mAddress.setText(provinceInfo.getName() + " " + cityInfo.getName());
                    }
                }
            }
        }
        // The comment is set to the raw content first; the switch below may replace it with a
        // styled version.
        holder.mComment.setText(media.getContent());
        holder.mRatingbar.setRating(media.getScore());

        if (media.getImages() != null && media.getImages().size() > 0) {
            holder.mPlugIconCount.setVisibility(View.VISIBLE);
            // The image count badge uses the same count-plus-suffix format as the article row, and
            // only the first image is loaded.
            holder.mPlugIconCount.setText(media.getImages().size() + "张");
            Glide.with(context)
                    .load(media.getImages().get(0).getImageUrl())
                    .placeholder(R.drawable.ic_chat_share_map)
                    .bitmapTransform(new CenterCrop(context))
                    .into(holder.mPlugIcon);
        } else {
            // Without images, the map drawable is also loaded through Glide. A new Glide load into
            // a view replaces any earlier request for that view, so an image from a previous row
            // cannot arrive afterwards.
            Glide.with(context)
                    .load(R.drawable.ic_chat_share_map)
                    .placeholder(R.drawable.ic_chat_share_map)
                    .bitmapTransform(new CenterCrop(context))
                    .into(holder.mPlugIcon);
            holder.mPlugIconCount.setVisibility(View.GONE);
        }


        // For model 13, the validation block shows the content as model text and a success or
        // failure status, and the comment becomes one line with a label followed by the author's
        // nickname. Models 11 and 12 hide that block and prefix the comment with the author's
        // nickname; they differ only in the tag icon.
        switch (media.getSocialModelType()) {
            case 13:
                holder.mPlugTag.setImageResource(R.drawable.ic_btn_validation);
                holder.mValidationLayout.setVisibility(View.VISIBLE);
                holder.mModel.setText(media.getContent());

                String str = media.isVerificationResult() ? "[充电成功]\n" : "[充电失败]\n";
                holder.mStatus.setText(str);

                StringBuffer buffer = new StringBuffer();
                String nickName = media.getAuthor().getNickname();
                buffer.append("验证方：").append(nickName);

                SpannableStringBuilder spannableString = new SpannableStringBuilder(buffer);
                // Two color spans are applied: the label in one color and the nickname after it in
                // another. For example, a 5-character nickname spans from the label length to the
                // label length plus 5.
                spannableString.setSpan(new ForegroundColorSpan(0xFF333333), 0, "验证方：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFF666666), "验证方：".length(), "验证方：".length() + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EmojiconHandler.addEmojis(context, spannableString, (int) holder.mComment.getTextSize(), (int) holder.mComment.getTextSize());
                holder.mComment.setSingleLine();
                holder.mComment.setText(spannableString);
                break;
            case 11:
                holder.mComment.setMaxLines(2);
                holder.mValidationLayout.setVisibility(View.GONE);
                holder.mPlugTag.setImageResource(R.drawable.ic_btn_review);

                String authorNickName = media.getAuthor().getNickname();
                if (!TextUtils.isEmpty(authorNickName)) {
                    String contentStr = authorNickName + ":" + media.getContent();
                    TopicLinkParser linkParser = new TopicLinkParser(contentStr);
                    spannableString = new SpannableStringBuilder(linkParser.replaceLinks());
                    // The span covers the nickname and the colon that follows it, as in the
                    // article row.
                    spannableString.setSpan(new ForegroundColorSpan(0xFF576B95), 0, authorNickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SocialContentHelper.linkifyAll(context, spannableString, linkParser);
                    EmojiconHandler.addEmojis(context, spannableString, (int) holder.mComment.getTextSize(), (int) holder.mComment.getTextSize());
                    holder.mComment.setText(spannableString);
                }

                break;
            case 12:
                holder.mComment.setMaxLines(2);
                holder.mValidationLayout.setVisibility(View.GONE);
                holder.mPlugTag.setImageResource(R.drawable.ic_btn_ask);

                String authorNickName1 = media.getAuthor().getNickname();
                if (!TextUtils.isEmpty(authorNickName1)) {
                    String contentStr = authorNickName1 + ":" + media.getContent();
                    TopicLinkParser linkParser = new TopicLinkParser(contentStr);
                    spannableString = new SpannableStringBuilder(linkParser.replaceLinks());
                    spannableString.setSpan(new ForegroundColorSpan(0xFF576B95), 0, authorNickName1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SocialContentHelper.linkifyAll(context, spannableString, linkParser);
                    EmojiconHandler.addEmojis(context, spannableString, (int) holder.mComment.getTextSize(), (int) holder.mComment.getTextSize());
                    holder.mComment.setText(spannableString);
                }
                break;
        }

        // The listener captures spot and media from this bind. It assembles a SocialModel from
        // them on each click and passes it under the key data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialModel socialModel = new SocialModel();
                socialModel.spot = spot;
                socialModel.setScore(media.getScore());
                if (spot != null) {
                    socialModel.setSpotId(spot.getId());
                }
                socialModel.setSpotId(media.getSpotId());
                socialModel.setAuthor(media.getAuthor());
                socialModel.setCityCode(media.getCityCode());
                socialModel.setModelId(media.getModelId());
                socialModel.setContent(media.getContent());
                socialModel.setImages(media.getImages());
                socialModel.setModelType(media.getSocialModelType());

                Bundle argv = new Bundle();
                argv.putSerializable("data", socialModel);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, argv);
            }
        });
    }

    /**
     * SecondCarHolder row. It shows the media content and image, and a count badge only when there
     * is more than one image. Tapping the text, image or root opens UsedCarFragment with the model
     * id and URL.
     */
    private void bindSecondCar(final SecondCarHolder holder, UserChatMessage message, int position) {
        bindBase(holder, message, position);
        // The media object is expected to be present, since this row is only produced for type 4
        // messages with model type 4.
        final UserChatMessage.Media mediaObj = message.getMediaObj();
        holder.mContent.setText(mediaObj.getContent());
        Glide.with(context)
                .load(mediaObj.getImage())
                .placeholder(R.drawable.ic_article_image_defalut)
                .bitmapTransform(new CenterCrop(context))
                .into(holder.mArticleImage);

        // An image count of 1 or less hides the badge; for example, 3 shows 3 followed by the unit
        // suffix.
        if (mediaObj.getImageCount() > 1) {
            holder.mArticleImageCount.setVisibility(View.VISIBLE);
            holder.mArticleImageCount.setText(mediaObj.getImageCount() + "张");
        } else {
            holder.mArticleImageCount.setVisibility(View.GONE);
        }

        holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Dialogs.showCopyDialog(context, holder.mContent.getText().toString());
                return true;
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsedCarFragment.start(fragment, mediaObj.getModelId(), mediaObj.getUrl());
            }
        };
        holder.mContent.setOnClickListener(clickListener);
        holder.mArticleImage.setOnClickListener(clickListener);
        holder.mRoot.setOnClickListener(clickListener);
    }

    /**
     * Builds the viewer's list from every image message in list order and starts PhotoFragment at
     * the tapped URL's index. With no URL, no items or no image messages, it does nothing.
     */
    private void openPhotoPreview(String url) {
        if (url == null || items == null || items.size() == 0)
            return;

        ArrayList<String> urls = new ArrayList<>();
        for (UserChatMessage data : items) {
            // Only type 1 messages are collected, which matches the messages that getItemViewType
            // sends to image rows.
            if (data.getMessageType() == 1) {
                urls.add(data.getMediaObj().getImageUrl());
            }
        }
        if (urls.size() == 0)
            return;

        // indexOf returns the first match, so when two messages share a URL the viewer opens at
        // the earlier one. A URL that is not in the list gives -1.
        int position = urls.indexOf(url);

        Bundle argv = new Bundle();
        argv.putInt("position", position);
        argv.putBoolean("isPortrait", false);
        argv.putStringArrayList("urls", urls);
        ActivityNavigator.startFragmentWithArgs(fragment, PhotoFragment.class, argv);
    }

    /**
     * Draws what all rows share: the failed-send marker with its resend dialog, the sending
     * spinner, the circular avatar with its certification icon and profile link, and the timestamp
     * header.
     */
    private void bindBase(final ChatBaseHolder holder, final UserChatMessage message, int position) {
        // When hidden, the error marker is made INVISIBLE rather than GONE, so it keeps its space
        // and the row layout does not change when a send fails.
        if (message.isSendError()) {
            holder.mErrorImage.setVisibility(View.VISIBLE);
            holder.mErrorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.hideSoftKeyboard(context, holder.mDate);

                    ReSendMessageDialog.show(fragment, new ReSendMessageDialog.ResendActionListener() {
                        @Override
                        public void onResend() {
                            // The flags are reset and the list redrawn before resending, so the
                            // row shows the spinner instead of the error marker straight away. The
                            // fragment then receives the same message object together with its
                            // type.
                            message.setSendError(false);
                            message.setSending(true);
                            notifyDataSetChanged();

                            fragment.resendMessage(new ChatFragment.PendingMessage(message, message.getMessageType()));
                        }

                        @Override
                        public void onDelete() {
                            // Deleting removes the message object from the backing list. The full
                            // refresh also recomputes which following message shows a timestamp.
                            items.remove(message);
                            notifyDataSetChanged();
                        }
                    });

                }
            });
        } else {
            holder.mErrorImage.setVisibility(View.INVISIBLE);
        }

        if (message.isSending()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.INVISIBLE);
        }


        // The avatar is cropped to a circle using Glide's bitmap pool, and a default head drawable
        // shows while it loads.
        Glide.with(context).load(message.getAuthor().getImage())
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .placeholder(R.drawable.ic_head_default)
                .into(holder.mIcon);

        UserInfoView.showCertifyIcon(message.getAuthor(), holder.mUserCertifyIcon);

        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageFragment.open(fragment, message.getAuthor(), null);
            }
        });

        // position - 1 is -1 for the first row, and getMessage maps that to null, so the first
        // message always shows its time. Times are in seconds: with the previous message at 1000,
        // a message at 1060 hides its time and one at 1061 shows it.
        UserChatMessage preMessage = getMessage(position - 1);
        //如果两条消息间隔时间不超过60秒，不显示时间
        if (preMessage == null || message.getCtime() - preMessage.getCtime() > 60) {
            holder.mDate.setVisibility(View.VISIBLE);
            // The cast to long happens before multiplying by 1000, so the seconds-to-milliseconds
            // conversion runs in long arithmetic.
            holder.mDate.setText(FormatUtils.formatChatTime(((long) message.getCtime()) * 1000));
        } else {
            holder.mDate.setVisibility(View.GONE);
        }

    }

    public Map<String, ConfigCityInfo> getCityInfoMap() {
        return cityInfoMap;
    }

    /**
     * Set by the owning screen. Rows bound before the map is set show no address until they are
     * bound again.
     */
    public void setCityInfoMap(Map<String, ConfigCityInfo> cityInfoMap) {
        this.cityInfoMap = cityInfoMap;
    }

    /**
     * Holds the fields every row shares. This class does not bind them itself: each subclass
     * constructor calls ButterKnife.bind, whose binder fills these base fields before the subclass
     * fields.
     */
    static class ChatBaseHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.user_certify_icon)
        ImageView mUserCertifyIcon;
        @Bind(R.id.root)
        View mRoot;
        @Bind(R.id.error_image)
        View mErrorImage;

        @Bind(R.id.progressBar)
        View progress;

        public ChatBaseHolder(View itemView) {
            super(itemView);
            Observable.just("sdf")
                    .map(new Func1<String, File>() {
                        @Override
                        public File call(String s) {
                            return toFile(s);
                        }

                        public File toFile(String s) {
                            return null;
                        }
                    })
                    .doOnNext(new Action1<File>() {
                        @Override
                        public void call(File Object) {
                            handleFile(Object);
                        }

                        public void handleFile(File Object) {

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(File Object) {

                        }
                    });

        }
    }

    static class TextHolder extends ChatBaseHolder {
        @Bind(R.id.content)
        TextView mContent;

        public TextHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContent.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }

    static class ImageHolder extends ChatBaseHolder {
        @Bind(R.id.image)
        ImageView mImage;
        @Bind(R.id.image_mask)
        ImageView mImageMask;
        @Bind(R.id.progress_text)
        TextView mProgressText;

        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class VideoHolder extends ChatBaseHolder {
        @Bind(R.id.video_view)
        VideoView mVideoView;
        @Bind(R.id.progress_text)
        TextView mProgressText;

        public VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * mContent holds the spot name and mDescription its address, both filled by bindFeedBack.
     */
    static class FeedBackHolder extends ChatBaseHolder {
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.description)
        TextView mDescription;

        public FeedBackHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * mContent holds the summary, mTitle the title or name, and mTopicIcon the preview image.
     */
    static class TopicHolder extends ChatBaseHolder {
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.title)
        TextView mTitle;
        @Bind(R.id.topic_icon)
        ImageView mTopicIcon;

        public TopicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class PlugCommentHolder extends ChatBaseHolder {

        @Bind(R.id.plug_icon_layout)
        View mPlugIconLayout;
        @Bind(R.id.plug_icon)
        ImageView mPlugIcon;
        @Bind(R.id.plug_icon_count)
        TextView mPlugIconCount;
        @Bind(R.id.company)
        TextView mCompany;
        @Bind(R.id.address)
        TextView mAddress;
        @Bind(R.id.rating)
        RatingBar mRatingbar;
        @Bind(R.id.validation_layout)
        View mValidationLayout;
        @Bind(R.id.model)
        TextView mModel;
        @Bind(R.id.status)
        TextView mStatus;
        @Bind(R.id.comment)
        TextView mComment;
        @Bind(R.id.plug_tag)
        ImageView mPlugTag;

        public PlugCommentHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * mTextImage is the icon shown when the shared post has neither images nor videos.
     * mVideoCoverImage is shown over the article image when the preview comes from a video.
     */
    static class ArticleHolder extends ChatBaseHolder {

        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.text_image)
        ImageView mTextImage;
        @Bind(R.id.article_image)
        ImageView mArticleImage;
        @Bind(R.id.video_cover_image)
        ImageView mVideoCoverImage;
        @Bind(R.id.article_icon_count)
        TextView mArticleImageCount;

        public ArticleHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }


    /**
     * Uses the same view ids as ArticleHolder for its text, image and count views.
     */
    static class SecondCarHolder extends ChatBaseHolder {
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.article_image)
        ImageView mArticleImage;
        @Bind(R.id.article_icon_count)
        TextView mArticleImageCount;

        public SecondCarHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

}
