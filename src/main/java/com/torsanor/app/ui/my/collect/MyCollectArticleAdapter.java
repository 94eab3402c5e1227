/*
 * Shows a user's collected items in a RecyclerView, with one of six row kinds per position: video
 * post, article post, load-more footer, spot comment, charging verification or question.
 * getItemViewType maps each SocialModel's type to a row kind, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder hands it to one bind method per kind. Each content bind
 * method then applies one of three modes, checked in order: pick mode returns the tapped item as a
 * chat message to the calling activity, edit mode ticks rows through TimelineModel's checked flag,
 * and otherwise a tap opens a detail screen. While loadMoreCallback reports more pages, one extra
 * footer row with no model is appended.
 */
package com.torsanor.app.ui.my.collect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.VideoUrl;
import com.torsanor.app.ui.charging.panel.comment.CenteredImageSpan;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

/**
 * Implements DividerDecoration.Provider, so a DividerDecoration on the list can ask this adapter
 * for each row's divider drawable and thickness.
 */
public class MyCollectArticleAdapter extends RecyclerViewAdapter<TimelineModel, RecyclerView.ViewHolder> implements DividerDecoration.Provider {
    private static int coverWidth = 240;
    private static int coverHeight = 240;
    /**
     * Fixed at construction. When true it overrides edit mode in every bind method, because each
     * one tests pick mode first.
     */
    private final boolean pickMode;
    /**
     * Divider thickness in pixels, converted from 10 dp in the constructor and returned by
     * getDividerSize.
     */
    private int spacing;
    private int mode = 1;
    /**
     * A drawable made from the bgH1 colour resource and returned for every row by getDivider.
     */
    private Drawable divider;
    /**
     * Changed only through setEditMode and read on every bind to decide whether the cover and
     * selection button appear.
     */
    private boolean editMode = false;
    /**
     * Maps a city code to its city info and is supplied through setCityMap. While it is null, or
     * for a code it lacks, the bind methods leave a row's location text untouched.
     */
    private Map<String, ConfigCityInfo> cityMap;
    /**
     * One player manager shared by all video rows: each VideoHolder receives it at creation, and
     * each VideoView is bound to it in bindVideo. Its item-change callback does nothing.
     */
    private com.volokh.danylo.video_player_manager.manager.VideoPlayerManager<com.volokh.danylo.video_player_manager.meta.MetaData> videoManager = new SingleVideoPlayerManager(new com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener() {

        @Override
        public void onPlayerItemChanged(com.volokh.danylo.video_player_manager.meta.MetaData metaData) {

        }
    });
    /**
     * Handed, together with the row position, to every ExpandableTextView.setText call in this
     * adapter. Row selection is not kept here; it lives in each TimelineModel's checked flag.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    /**
     * Supplies the activity used for inflation and links, the lifecycle owner for Glide, and the
     * host for the detail screens opened from rows.
     */
    MyCollectArticleFragment fragment;
    /**
     * Its updateSelection is called after every selection toggle, once the model's checked flag
     * and the button already show the new state.
     */
    private SelectionListener selectionListener;

    /**
     * The base adapter receives fragment.getActivity() and exposes it as context. The bind methods
     * later call setResult and finish on context, so the fragment must be attached to its activity
     * when the adapter is built.
     */
    public MyCollectArticleAdapter(SelectionListener selectionListener, MyCollectArticleFragment fragment, List<TimelineModel> list, boolean pickMode, LoadMoreAdapter.LoadMoreCallbacks listener) {
        super(fragment.getActivity(), list, listener);
        this.fragment = fragment;
        this.selectionListener = selectionListener;
        this.pickMode = pickMode;
        coverWidth = FileUtils.dpToPx(context, 240.0F);
        coverHeight = FileUtils.dpToPx(context, 240.0F);
        spacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        // ResourcesCompat resolves the colour resource into a drawable using the activity's theme.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    /**
     * Switching edit mode off clears the checked flag on every model, so ticks do not carry over
     * into the next edit session; switching it on keeps the existing flags. notifyDataSetChanged
     * then rebinds all rows, so covers, buttons and margins follow the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            for (TimelineModel model : items) {
                model.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the map. Rows already on screen show their cities after they are bound again.
     */
    public void setCityMap(Map<String, ConfigCityInfo> cityMap) {
        this.cityMap = cityMap;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Every video row gets the same shared videoManager.
                holder = new VideoHolder(videoManager, inflater.inflate(R.layout.item_my_collect_video, parent, false));
                break;
            case 1:
                holder = new ArticleHolder(inflater.inflate(R.layout.item_my_collect, parent, false));
                break;
            case 2:
                // The footer uses its own layout and is given loadMoreCallback.
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
            case 7:
                holder = new CommentHolder(inflater.inflate(R.layout.item_comment_collect, parent, false));
                break;
            case 8:
                holder = new VerifyHolder(inflater.inflate(R.layout.item_comment_collect, parent, false));
                break;
            case 9:
                holder = new QuestionHolder(inflater.inflate(R.layout.item_comment_collect, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindArticle(((ArticleHolder) holder), getModel(position), position);
                break;
            case 0:
                bindVideo(((VideoHolder) holder), getModel(position), position);
                break;
            case 2:
                // The footer has no model, because getModel returns null for it, so only the
                // holder is passed on.
                bindLoadMore(holder);
                break;
            case 7:
                bindComment(((CommentHolder) holder), getModel(position).getModelData(), position);
                break;
            case 8:
                bindVerify(((VerifyHolder) holder), getModel(position).getModelData(), position);
                break;
            case 9:
                bindQuestion(((QuestionHolder) holder), getModel(position).getModelData(), position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While more pages can be loaded, the last row is the load-more footer
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1) {
            return 2;
        }
        // getModel is safe here because the footer position has already returned above.
        SocialModel socialModel = getModel(position).getModelData();
        switch (socialModel.getModelType()) {
            case 2:
                // Checking both null and size here lets bindVideo take the first video without a
                // check of its own.
                return (socialModel.getVideos() != null && socialModel.getVideos().size() > 0) ? 0 : 1;
            case 13:
                return 8;
            case 11:
                return 7;
            case 12:
                return 9;
        }
        return 1;
    }

    /**
     * Fills the shared parts through bindCommon, then the image grid, then applies the mode. In
     * pick mode a tap on the cover returns the post. In edit mode a tap on the cover clicks the
     * selection button, whose listener bindCommon set. Otherwise the content opens the post detail
     * screen.
     */
    private void bindArticle(final ArticleHolder holder, TimelineModel timelineModel, int position) {
        final SocialModel socialModel = timelineModel.getModelData();
        bindCommon(holder, timelineModel, socialModel.getAuthor(), position);
        final List<ImageURL> images = socialModel.getImages();
        // The same images list is captured by the pick-mode listener, so a returned message
        // carries exactly the pictures shown in the grid.
        SocialContentHelper.bindImageGrid(fragment, holder.mGridView, images, false);
        if (pickMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
            // Picking an item to share in a chat: hand it back to the calling screen
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a type-4 media with social model type 2, the number getItemViewType
                    // reads for posts. It carries the post's id, author, content, images, creation
                    // time and city code.
                    UserChatMessage.Media media = new UserChatMessage.Media();
                    media.setMessageType(4);
                    media.setSocialModelType(2);
                    media.setModelId(socialModel.getModelId());
                    media.setAuthor(socialModel.getAuthor());
                    media.setContent(socialModel.getContent());
                    media.setImages(images);
                    media.setCtime(socialModel.getCtime());
                    media.setCityCode(socialModel.getCityCode());
                    // The media travels as a Serializable under chatData in the result intent.
                    // Setting RESULT_OK and finishing the activity returns it to the screen that
                    // started this activity for a result.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatData", media);
                    intent.putExtras(bundle);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            };
            holder.mCover.setOnClickListener(clickListener);
        } else if (editMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.radioButton.performClick();
                }
            });
        } else {
            // Outside pick and edit modes the cover and button are hidden. A tap on either the
            // content block or the text itself opens PostDetailFragment for this post's id under
            // topicModelId.
            holder.mCover.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicModelId", socialModel.getModelId());
                    ActivityNavigator.startActivityWithArgs(context, PostDetailFragment.class, bundle);
                }
            };
            holder.mPostContentLayout.setOnClickListener(clickListener);
            holder.mPostContent.setOnClickListener(clickListener);
            holder.userInfoView.setClickable(false);
        }
    }

    /**
     * Binds what every article and video row shares: author header, city, selection state,
     * relative time and the expandable post text. The selection listener captures this
     * timelineModel, so a toggle changes the model the row was bound to. The shown checked state
     * is always read from the model, not from the recycled button.
     */
    private void bindCommon(final CommonHolder holder, final TimelineModel timelineModel, final AccountUser user, int position) {
        final SocialModel socialModel = timelineModel.getModelData();
        if (user != null) {
            holder.userInfoView.setUser(fragment, user, true, socialModel.getCtime());
            holder.userInfoView.setActionVisibility(View.GONE);
            holder.userInfoView.setIconClickListenrt(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPageFragment.open(fragment, socialModel.author, null);
                }
            });
        }
        // TextUtils.isEmpty treats null and the empty string alike, so a missing city hides the
        // address line.
        if (TextUtils.isEmpty(socialModel.getAppRelated().getCityStr())) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(socialModel.getAppRelated().getCityStr());
            holder.address.setVisibility(View.VISIBLE);
        }

        holder.radioButton.setChecked(timelineModel.isChecked());
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is toggled first, the button then mirrors it, and only then is the
                // listener told, so updateSelection sees the new state.
                timelineModel.setChecked(!timelineModel.isChecked());
                holder.radioButton.setChecked(timelineModel.isChecked());
                selectionListener.updateSelection();
            }
        });

        // Model times are in seconds; multiplying by 1000L in long arithmetic turns them into the
        // milliseconds Date expects. For example, 90 seconds becomes 90000 ms.
        holder.time.setText(FormatUtils.formatRelativeTime(new Date(socialModel.getCtime() * 1000L)));
        // The parser rewrites topic links in the raw content, and linkifyAll then adds link spans
        // to that rewritten text using the same parser object, so both steps work on one version
        // of the text.
        TopicLinkParser linkParser = new TopicLinkParser(socialModel.content);
        SpannableStringBuilder span = new SpannableStringBuilder(linkParser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), span, linkParser);
        // Emoji images are sized to the text view's text size in pixels, so they match the
        // surrounding characters.
        EmojiconHandler.addEmojis(context, span, (int) holder.mPostContent.textView.getTextSize(), (int) holder.mPostContent.textView.getTextSize());
        // The finished span, with emojis already in place, is set together with checkedItems and
        // this row's position.
        holder.mPostContent.setText(span, checkedItems, position);
        // LinkMovementMethod lets taps on the link spans reach their click handlers.
        holder.mPostContent.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The toggle label reads 收起 (collapse) while the text is expanded and 查看全文 (view full
        // text) while it is collapsed.
        holder.mPostContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, TextView textView1, boolean expanded) {
                if (expanded) {
                    textView1.setText("收起");
                } else {
                    textView1.setText("查看全文");
                }
            }
        });
    }


    /**
     * Works like bindArticle, but the row shows a player instead of an image grid, and the pick
     * result carries the video's size and URL instead of images. Edit mode gives the row a right
     * margin of -120 and the other two modes reset it to zero, which matters because a recycled
     * holder may arrive from either mode.
     */
    private void bindVideo(final VideoHolder holder, TimelineModel timelineModel, int position) {
        final SocialModel socialModel = timelineModel.getModelData();
        bindCommon(holder, timelineModel, socialModel.getAuthor(), position);
        // get(0) cannot fail here, because getItemViewType chooses the video type only when the
        // list has an element.
        final VideoUrl video = socialModel.getVideos().get(0);
        // The player is bound to the shared manager together with the first video.
        holder.mVideoView.bind(fragment, videoManager, video);

        if (pickMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserChatMessage.Media media = new UserChatMessage.Media();
                    media.setMessageType(4);
                    media.setSocialModelType(2);
                    media.setModelId(socialModel.getModelId());
                    media.setAuthor(socialModel.getAuthor());
                    media.setContent(socialModel.getContent());
                    // Width, height and URL come from the first video. The social model type stays
                    // 2, as it does for an image post.
                    media.setWidth(socialModel.getVideos().get(0).getWidth());
                    media.setHeight(socialModel.getVideos().get(0).getHeight());
                    media.setVideoUrl(socialModel.getVideos().get(0).getVideoUrl());
                    media.setCtime(socialModel.getCtime());
                    media.setCityCode(socialModel.getCityCode());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatData", media);
                    intent.putExtras(bundle);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            };
            holder.mCover.setOnClickListener(clickListener);

        } else if (editMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.VISIBLE);
            // Negative right margin makes room for the selection button
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, -120, 0);
            holder.itemView.setLayoutParams(layoutParams);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.radioButton.performClick();
                }
            };
            holder.mCover.setOnClickListener(clickListener);
        } else {
            holder.mCover.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
            holder.mVideoView.setListener(null);
            holder.userInfoView.setListener(null);
            // Resetting to zero means a holder reused after edit mode does not keep the -120 right
            // margin.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicModelId", socialModel.getModelId());
                    ActivityNavigator.startActivityWithArgs(context, PostDetailFragment.class, bundle);
                }
            };
            holder.mPostContentLayout.setOnClickListener(clickListener);
            holder.mPostContent.setOnClickListener(clickListener);
        }
    }

    /**
     * Binds a spot comment row in the shared comment layout. It shows the comment section and
     * text, hides the verify and question sections, then fills header, text, score, time, photos
     * and spot details before applying the mode. A tap on the row opens SpotCommentDetailFragment
     * for a result with request code 220, with the whole SocialModel under data.
     */
    private void bindComment(final CommentHolder holder, final SocialModel socialModel, final int position) {
        // The layout is shared with verify and question rows, so each section is shown or hidden
        // explicitly on every bind rather than left as the last row set it.
        holder.mVerifyLayout.setVisibility(View.GONE);
        holder.mQuestionContent.setVisibility(View.GONE);
        holder.mCommentLayout.setVisibility(View.VISIBLE);
        holder.mContent.setVisibility(View.VISIBLE);
        holder.mUserInfoView.setUser(fragment, socialModel.author, true, socialModel.getCtime());
        holder.mUserInfoView.setActionVisibility(View.GONE);
        holder.mUserInfoView.setIconClickListenrt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageFragment.open(fragment, socialModel.author, null);
            }
        });

        // Uses the same link and emoji steps as bindCommon, but on a SpannableString and with
        // LinkTouchMovementMethod handling taps.
        TopicLinkParser linkParser = new TopicLinkParser(socialModel.getContent());
        SpannableString span = new SpannableString(linkParser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), span, linkParser);
        EmojiconHandler.addEmojis(fragment.getActivity(), span, (int) holder.mContent.textView.getTextSize(), (int) holder.mContent.textView.getTextSize());
        holder.mContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.mContent.setText(span, checkedItems, position);
        holder.mContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, TextView textView1, boolean expanded) {
                if (expanded) {
                    textView1.setText("收起");
                } else {
                    textView1.setText("查看全文");
                }
            }
        });

        // A score of 4 is shown as 打分:4分 (score: 4 points).
        holder.mCommentScore.setText("打分:" + socialModel.getScore() + "分");
        // Shows an absolute year-month-day, 24-hour timestamp, unlike the relative time on post
        // rows; the seconds are first scaled to milliseconds.
        holder.mTime.setText(FormatUtils.formatMillis(socialModel.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // bindImages rebuilds the photo strip and hides it when the model has no images.
        holder.bindImages(holder, socialModel);
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", socialModel);
                ActivityNavigator.startFragmentForResult(fragment, SpotCommentDetailFragment.class, bundle, 220);
            }
        });
        // The spot widgets are written only when the model carries a spot.
        Spot spot = socialModel.spot;
        if (spot != null) {
            holder.mPlugTypeImage.setImageBitmap(SpotUtils.getSpotBitmap(fragment.getActivity(), spot));
            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());
            // containsKey guards the get, so a null map or an unknown city code is skipped without
            // an exception.
            if (cityMap != null && cityMap.containsKey(spot.getCityCode())) {
                holder.mLocation.setText(cityMap.get(spot.getCityCode()).getName());
            }
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));
            // Service code 0 shows the in-service icon whatever the status. Otherwise a status of
            // -9999 shows the maintain icon, and any other combination hides the icon. For
            // example, code 0 gives in-service, code 1 with status -9999 gives maintain, and code
            // 1 with status 0 gives no icon.
            boolean state = spot.getServiceCode()==0;
            if (state ||  -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(state ? R.drawable.ic_charger_detail_innerservice : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }
        }

        if (pickMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
            holder.mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses social model type 11 and adds the spot id, the score and a flag that is
                    // true only when the verification result is 1.
                    UserChatMessage.Media media = new UserChatMessage.Media();
                    media.setMessageType(4);
                    media.setSocialModelType(11);
                    media.setModelId(socialModel.getModelId());
                    media.setAuthor(socialModel.getAuthor());
                    media.setContent(socialModel.getContent());
                    media.setImages(socialModel.getImages());
                    media.setCtime(socialModel.getCtime());
                    media.setSpotId(socialModel.getSpotId());
                    media.setScore(socialModel.score);
                    media.setVerificationResult(socialModel.getVerificationResult() == 1);
                    media.setCityCode(socialModel.getCityCode());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatData", media);
                    intent.putExtras(bundle);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });
        } else if (editMode) {
            holder.mCover.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.VISIBLE);
            // The button's state and listener come from getModel(position), using the position
            // captured at bind time. A tap toggles whichever model sits at that position.
            holder.radioButton.setChecked(getModel(position).isChecked());
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getModel(position).setChecked(!getModel(position).isChecked());
                    holder.radioButton.setChecked(getModel(position).isChecked());
                    selectionListener.updateSelection();
                }
            });
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Edit mode sets a right margin of -120 pixels; the pick and normal branches put it
            // back to zero.
            layoutParams.setMargins(0, 0, -120, 0);
            holder.itemView.setLayoutParams(layoutParams);
            holder.mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.radioButton.performClick();
                }
            });
        } else {
            // Normal mode hides cover and button and resets the margin; the item-layout listener
            // set above still opens the detail screen.
            holder.mCover.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Binds a question row. Among the text sections only the question text is visible, with an ask
     * icon drawn in front of it; time, spot details, photos and the mode follow. The row tap opens
     * the same comment detail screen as comments, and a picked question is returned with social
     * model type 12.
     */
    private void bindQuestion(final QuestionHolder holder, final SocialModel socialModel, final int position) {
        holder.mCommentLayout.setVisibility(View.GONE);
        holder.mVerifyLayout.setVisibility(View.GONE);
        // Hidden first; bindImages further down shows the strip again when the question has
        // images.
        holder.mPhotosLayout.setVisibility(View.GONE);
        holder.mContent.setVisibility(View.GONE);
        holder.mQuestionContent.setVisibility(View.VISIBLE);
        holder.mUserInfoView.setUser(fragment, socialModel.author, true, socialModel.getCtime());
        holder.mUserInfoView.setActionVisibility(View.GONE);
        holder.mUserInfoView.setIconClickListenrt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageFragment.open(fragment, socialModel.author, null);
            }
        });

        // The two characters before the double space become the icon, and the two spaces keep the
        // question text apart from it.
        String text = "占位  " + socialModel.getContent();
        TopicLinkParser linkParser = new TopicLinkParser(text);
        SpannableStringBuilder span = new SpannableStringBuilder(linkParser.replaceLinks());
        // The first two placeholder characters are drawn as the question icon
        span.setSpan(new CenteredImageSpan(fragment.getActivity(), R.drawable.ic_btn_ask, DynamicDrawableSpan.ALIGN_BASELINE),
                0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // linkifyAll runs after the icon span has been set, and both work on the same builder.
        SocialContentHelper.linkifyAll(context, span, linkParser);
        EmojiconHandler.addEmojis(context, span, (int) holder.mQuestionContent.textView.getTextSize(), (int) holder.mQuestionContent.textView.getTextSize());
        // No movement method is set on this text view here, unlike the comment and post texts.
        holder.mQuestionContent.setText(span, checkedItems, position);
        holder.mQuestionContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, TextView textView1, boolean expanded) {
                if (expanded) {
                    textView1.setText("收起");
                } else {
                    textView1.setText("查看全文");
                }
            }
        });

        // Absolute timestamp, built the same way as on comment rows.
        holder.mTime.setText(FormatUtils.formatMillis(socialModel.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", socialModel);
                ActivityNavigator.startFragmentForResult(fragment, SpotCommentDetailFragment.class, bundle, 220);
            }
        });
        // Spot details follow the same rules as in bindComment, including the service-code and
        // status icon logic.
        Spot spot = socialModel.spot;
        if (spot != null) {
            holder.mPlugTypeImage.setImageBitmap(SpotUtils.getSpotBitmap(fragment.getActivity(), spot));
            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());
            if (cityMap != null && cityMap.containsKey(spot.getCityCode())) {
                holder.mLocation.setText(cityMap.get(spot.getCityCode()).getName());
            }
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));
            boolean state = spot.getServiceCode()==0;
            if (state ||  -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(state ? R.drawable.ic_charger_detail_innerservice : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }
        }

            // The photo strip and the pick/edit modes are bound with or without a spot (the
            // spot may still be loading).
            holder.bindImages(holder, socialModel);
            if (pickMode) {
                holder.mCover.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserChatMessage.Media media = new UserChatMessage.Media();
                        media.setMessageType(4);
                        // Type 12 marks a picked question; the other fields are filled the same
                        // way as for a picked comment.
                        media.setSocialModelType(12);
                        media.setModelId(socialModel.getModelId());
                        media.setAuthor(socialModel.getAuthor());
                        media.setContent(socialModel.getContent());
                        media.setImages(socialModel.getImages());
                        media.setCtime(socialModel.getCtime());
                        media.setSpotId(socialModel.getSpotId());
                        media.setScore(socialModel.score);
                        media.setVerificationResult(socialModel.getVerificationResult() == 1);
                        media.setCityCode(socialModel.getCityCode());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chatData", media);
                        intent.putExtras(bundle);
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                });
            } else if (editMode) {
                holder.mCover.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.VISIBLE);
                // Edit mode wires the button here, reading the model by position when tapped and
                // then notifying selectionListener.
                holder.radioButton.setChecked(getModel(position).isChecked());
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getModel(position).setChecked(!getModel(position).isChecked());
                        holder.radioButton.setChecked(getModel(position).isChecked());
                        selectionListener.updateSelection();
                    }
                });
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, -120, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.radioButton.performClick();
                    }
                });
            } else {
                // Normal mode hides the cover and button and resets the margin left by edit mode.
                holder.mCover.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
            }
    }


    /**
     * Verify rows (model type 13) show a charging result instead of text content. The selection
     * button is wired before the spot check, so it mirrors the model even when no spot is present.
     * In edit mode it is wired again below.
     */
    private void bindVerify(final VerifyHolder holder, final SocialModel socialModel, final int position) {
        // Only the verify section is shown. The photo strip stays hidden, because this method
        // never calls bindImages.
        holder.mQuestionContent.setVisibility(View.GONE);
        holder.mCommentLayout.setVisibility(View.GONE);
        holder.mPhotosLayout.setVisibility(View.GONE);
        holder.mContent.setVisibility(View.GONE);
        holder.mVerifyLayout.setVisibility(View.VISIBLE);
        holder.mUserInfoView.setUser(fragment, socialModel.author, true, socialModel.getCtime());
        holder.mUserInfoView.setActionVisibility(View.GONE);
        holder.mUserInfoView.setIconClickListenrt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageFragment.open(fragment, socialModel.author, null);
            }
        });


        // The toggle reads the model through getModel(position) at tap time and then notifies
        // selectionListener.
        holder.radioButton.setChecked(getModel(position).isChecked());
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getModel(position).setChecked(!getModel(position).isChecked());
                holder.radioButton.setChecked(getModel(position).isChecked());
                selectionListener.updateSelection();
            }
        });

        // A verification result of 1 shows 充电成功 (charging succeeded) with the status view
        // selected. Any other value shows 充电失败 (charging failed), unselected.
        if(socialModel.getVerificationResult() ==1){
            holder.mVerifyStatus.setText("充电成功");
            holder.mVerifyStatus.setSelected(true);
        }else{
            holder.mVerifyStatus.setText("充电失败");
            holder.mVerifyStatus.setSelected(false);
        }
        // Absolute timestamp, from the model's seconds scaled to milliseconds.
        holder.mTime.setText(FormatUtils.formatMillis(socialModel.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", socialModel);
                ActivityNavigator.startFragmentForResult(fragment, SpotCommentDetailFragment.class, bundle, 220);
            }
        });
        Spot spot = socialModel.spot;
        if (spot != null) {
            // The verify name shows the model's content. Like the other spot fields, it is set
            // only when a spot is present.
            holder.mVerifyName.setText(socialModel.getContent());
            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());
            if (cityMap != null && cityMap.containsKey(spot.getCityCode())) {
                holder.mLocation.setText(cityMap.get(spot.getCityCode()).getName());
            }
            holder.mPlugTypeImage.setImageBitmap(SpotUtils.getSpotBitmap(fragment.getActivity(), spot));
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));
            boolean state = spot.getServiceCode()==0;
            if (state ||  -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(state ? R.drawable.ic_charger_detail_innerservice : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }
        }

            if (pickMode) {
                holder.mCover.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserChatMessage.Media media = new UserChatMessage.Media();
                        media.setMessageType(4);
                        // Type 13 marks a picked verification, and the verification result travels
                        // as the boolean flag below.
                        media.setSocialModelType(13);
                        media.setModelId(socialModel.getModelId());
                        media.setAuthor(socialModel.getAuthor());
                        media.setContent(socialModel.getContent());
                        media.setImages(socialModel.getImages());
                        media.setCtime(socialModel.getCtime());
                        media.setSpotId(socialModel.getSpotId());
                        media.setScore(socialModel.score);
                        media.setVerificationResult(socialModel.getVerificationResult() == 1);
                        media.setCityCode(socialModel.getCityCode());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chatData", media);
                        intent.putExtras(bundle);
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                });
            } else if (editMode) {
                holder.mCover.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(getModel(position).isChecked());
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getModel(position).setChecked(!getModel(position).isChecked());
                        holder.radioButton.setChecked(getModel(position).isChecked());
                        selectionListener.updateSelection();
                    }
                });
                // Same -120 right margin as the other edit-mode rows, undone by the pick and
                // normal branches.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, -120, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.radioButton.performClick();
                    }
                });
            } else {
                // Normal mode hides the cover and button and puts the margin back to zero.
                holder.mCover.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
            }
    }

    /**
     * Returns null for the footer position instead of reading past the item list. With 20 items
     * and more pages, getItemCount is 21, and position 20 is the footer.
     */
    public TimelineModel getModel(int position) {
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Adds one to the base count while hasMore is true, which makes room for the footer row.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public TimelineModel getItem(int position) {
        return getModel(position);
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return position == getItemCount() ? 0 : spacing;
    }

    /**
     * Holds the views that article and video rows share. Its constructor does not bind; the
     * subclasses call ButterKnife.bind, which fills these fields as well through the CommonHolder
     * binder.
     */
    static class CommonHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.cover)
        View mCover;
        @Bind(R.id.user_info)
        UserInfoView userInfoView;
        @Bind(R.id.radioButton)
        RadioButton radioButton;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.address)
        TextView address;
        @Bind(R.id.post_content_layout)
        View mPostContentLayout;
        @Bind(R.id.post_content)
        ExpandableTextView mPostContent;

        public CommonHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its own mCover field hides the one in CommonHolder. Both are bound to the cover view, and
     * bindVideo, which works on a VideoHolder, uses this one.
     */
    static class VideoHolder extends CommonHolder {

        @Bind(R.id.video_view)
        VideoView mVideoView;
        @Bind(R.id.cover)
        View mCover;
        @Bind(R.id.root)
        View root;

        public VideoHolder(com.volokh.danylo.video_player_manager.manager.VideoPlayerManager<com.volokh.danylo.video_player_manager.meta.MetaData> videoManager, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds the image grid and the row root to the shared views.
     */
    static class ArticleHolder extends CommonHolder {

        @Bind(R.id.gridview)
        GridView mGridView;
        @Bind(R.id.root)
        View root;

        public ArticleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * An inner class rather than a static one, so bindImages can reach the adapter's fragment. It
     * binds views for all three comment-style sections, because the layout contains all of them.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cover)
        View mCover;
        @Bind(R.id.plug_type)
        TextView mPlugType;
        @Bind(R.id.operator_type)
        TextView mOperatorType;
        @Bind(R.id.plug_size)
        TextView mPlugSize;
        @Bind(R.id.plug_state)
        TextView mPlugState;
        @Bind(R.id.plug_parameter_layout)
        LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_name)
        TextView mPlugName;
        @Bind(R.id.plug_layout)
        RelativeLayout mPlugLayout;
        @Bind(R.id.rating)
        RatingBar mRating;
        @Bind(R.id.comment_score)
        TextView mCommentScore;
        @Bind(R.id.comment_title)
        ExpandableTextView mContent;
        @Bind(R.id.comment_photos)
        LinearLayout mPhotosLayout;
        @Bind(R.id.comment_layout)
        LinearLayout mCommentLayout;
        @Bind(R.id.date)
        TextView mTime;
        @Bind(R.id.user_info)
        UserInfoView mUserInfoView;
        @Bind(R.id.item_layout)
        LinearLayout mItemLayout;
        @Bind(R.id.plug_type_image)
        ImageView mPlugTypeImage;
        @Bind(R.id.plug_state_icon)
        ImageView mPlugStateIcon;
        @Bind(R.id.location)
        TextView mLocation;
        @Bind(R.id.radioButton)
        RadioButton radioButton;
        @Bind(R.id.verify_layout)
        View mVerifyLayout;
        @Bind(R.id.verify_name)
        TextView mVerifyName;
        @Bind(R.id.question_content)
        ExpandableTextView mQuestionContent;

        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebuilds the photo strip on each call: removeAllViews drops thumbnails left from the
         * row's previous use, then up to three are added. The last thumbnail carries a count badge
         * when more than one is shown. Five images give three thumbnails with 5张 on the third, two
         * give two with 2张 on the second, and one gives a single thumbnail with no badge.
         */
        public void bindImages(CommentHolder holder, SocialModel socialModel) {
            List<ImageURL> imageURL = socialModel.getImages();
            if (imageURL == null || imageURL.size() == 0) {
                holder.mPhotosLayout.setVisibility(View.GONE);
            } else {
                holder.mPhotosLayout.setVisibility(View.VISIBLE);
                holder.mPhotosLayout.removeAllViews();
                // At most three thumbnails; the last one shows the total count
                int size = imageURL.size() > 3 ? 3 : imageURL.size();

                for (int i = 0; i < size; i++) {
                    // Inflated without a parent, so the root layout parameters from the item XML
                    // are not applied before addView.
                    View imageView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_comment_image, null);
                    // Glide.with(fragment) ties the load to the fragment's lifecycle. The
                    // placeholder shows until the image arrives, and centerCrop fills the
                    // thumbnail.
                    Glide.with(fragment).load(imageURL.get(i).getImageUrl())
                            .placeholder(R.drawable.ic_default_image)
                            .centerCrop()
                            .into(((ImageView) imageView.findViewById(R.id.image)));

                    if (i == size - 1 && size != 1) {
                        TextView imageSize = (TextView) imageView.findViewById(R.id.image_size);
                        imageSize.setVisibility(View.VISIBLE);
                        // The badge shows the full image count, not the number of thumbnails.
                        imageSize.setText(imageURL.size() + "张");
                    }
                    holder.mPhotosLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * Has the same views as CommentHolder plus the verify status text, but no bindImages, so
     * bindVerify leaves the photo strip hidden.
     */
    class VerifyHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cover)
        View mCover;
        @Bind(R.id.plug_type)
        TextView mPlugType;
        @Bind(R.id.operator_type)
        TextView mOperatorType;
        @Bind(R.id.plug_size)
        TextView mPlugSize;
        @Bind(R.id.plug_state)
        TextView mPlugState;
        @Bind(R.id.plug_parameter_layout)
        LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_name)
        TextView mPlugName;
        @Bind(R.id.plug_layout)
        RelativeLayout mPlugLayout;
        @Bind(R.id.rating)
        RatingBar mRating;
        @Bind(R.id.comment_score)
        TextView mCommentScore;
        @Bind(R.id.comment_title)
        ExpandableTextView mContent;
        @Bind(R.id.comment_photos)
        LinearLayout mPhotosLayout;
        @Bind(R.id.comment_layout)
        LinearLayout mCommentLayout;
        @Bind(R.id.date)
        TextView mTime;
        @Bind(R.id.user_info)
        UserInfoView mUserInfoView;
        @Bind(R.id.item_layout)
        LinearLayout mItemLayout;
        @Bind(R.id.plug_type_image)
        ImageView mPlugTypeImage;
        @Bind(R.id.plug_state_icon)
        ImageView mPlugStateIcon;
        @Bind(R.id.location)
        TextView mLocation;
        @Bind(R.id.radioButton)
        RadioButton radioButton;
        @Bind(R.id.verify_layout)
        View mVerifyLayout;
        @Bind(R.id.verify_name)
        TextView mVerifyName;
        @Bind(R.id.question_content)
        ExpandableTextView mQuestionContent;
        @Bind(R.id.verify_status)
        TextView mVerifyStatus;

        public VerifyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Has the same fields as VerifyHolder and the same photo-strip builder as CommentHolder.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cover)
        View mCover;
        @Bind(R.id.plug_type)
        TextView mPlugType;
        @Bind(R.id.operator_type)
        TextView mOperatorType;
        @Bind(R.id.plug_size)
        TextView mPlugSize;
        @Bind(R.id.plug_state)
        TextView mPlugState;
        @Bind(R.id.plug_parameter_layout)
        LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_name)
        TextView mPlugName;
        @Bind(R.id.plug_layout)
        RelativeLayout mPlugLayout;
        @Bind(R.id.rating)
        RatingBar mRating;
        @Bind(R.id.comment_score)
        TextView mCommentScore;
        @Bind(R.id.comment_title)
        ExpandableTextView mContent;
        @Bind(R.id.comment_photos)
        LinearLayout mPhotosLayout;
        @Bind(R.id.comment_layout)
        LinearLayout mCommentLayout;
        @Bind(R.id.date)
        TextView mTime;
        @Bind(R.id.user_info)
        UserInfoView mUserInfoView;
        @Bind(R.id.item_layout)
        LinearLayout mItemLayout;
        @Bind(R.id.plug_type_image)
        ImageView mPlugTypeImage;
        @Bind(R.id.plug_state_icon)
        ImageView mPlugStateIcon;
        @Bind(R.id.location)
        TextView mLocation;
        @Bind(R.id.radioButton)
        RadioButton radioButton;
        @Bind(R.id.verify_layout)
        View mVerifyLayout;
        @Bind(R.id.verify_name)
        TextView mVerifyName;
        @Bind(R.id.question_content)
        ExpandableTextView mQuestionContent;
        @Bind(R.id.verify_status)
        TextView mVerifyStatus;

        public QuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Works the same way as CommentHolder.bindImages. bindQuestion calls it after the spot
         * details, showing the strip again when the question has images.
         */
        public void bindImages(QuestionHolder holder, SocialModel socialModel) {
            List<ImageURL> imageURL = socialModel.getImages();
            if (imageURL == null || imageURL.size() == 0) {
                holder.mPhotosLayout.setVisibility(View.GONE);
            } else {
                holder.mPhotosLayout.setVisibility(View.VISIBLE);
                holder.mPhotosLayout.removeAllViews();
                // At most three thumbnails; the last one shows the total count
                int size = imageURL.size() > 3 ? 3 : imageURL.size();

                for (int i = 0; i < size; i++) {
                    View imageView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_comment_image, null);
                    Glide.with(fragment).load(imageURL.get(i).getImageUrl())
                            .placeholder(R.drawable.ic_default_image)
                            .centerCrop()
                            .into(((ImageView) imageView.findViewById(R.id.image)));

                    if (i == size - 1 && size != 1) {
                        TextView imageSize = (TextView) imageView.findViewById(R.id.image_size);
                        imageSize.setVisibility(View.VISIBLE);
                        // The count uses the full list size, so seven images still give 7张 on the
                        // third thumbnail.
                        imageSize.setText(imageURL.size() + "张");
                    }
                    holder.mPhotosLayout.addView(imageView);
                }
            }
        }
    }
}
