/*
 * Binds a mixed community feed into a RecyclerView: each TimelineModel's item type picks a layout
 * from the static layoutIds table and a bind method in convert, covering posts, spot comments,
 * topics and a banner strip. Post and comment rows share bindUserHeader, which wires the like,
 * comment, share and message actions. Likes flip the model at once and then call the community
 * API, while follows wait for the result; each request runs on an io thread, is observed on the
 * fragment's handler and ends in notifyItemChanged. Comment entry runs through one shared
 * EmojiPanDialog: a touch on a comment button records its screen bottom, onCommentEvent opens the
 * panel, and the panel's size listener turns that bottom into a scroll offset for OffsetListener.
 * Positions passed between methods are adapter positions, and each lookup into the data subtracts
 * getHeaderCount().
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.SocialModelSummary;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.panel.comment.CenteredImageSpan;
import com.torsanor.app.ui.charging.panel.comment.Dialogs;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.RetryDialog;
import com.torsanor.app.ui.community.TimelineActionMenu;
import com.torsanor.app.ui.community.reply.CommentReplyInfo;
import com.torsanor.app.ui.community.post.PostPublishPresenter;
import com.torsanor.app.ui.community.post.PublishPost;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.ui.my.mainpage.DeleteDialog;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.ui.other.PhotoFragment;
import com.torsanor.app.ui.view.AddressInfoView;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.CacheStore;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.pan.EmojiPanDialog;
import com.obvezo.appbase.pan.InputBar;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.task.PostStatus;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also acts as its own DividerDecoration.Provider, supplying a gap size for each position.
 */
public class TimelineAdapter extends BaseRecyclerAdapter<TimelineModel> implements DividerDecoration.Provider {

    /**
     * Maps each item type to its row layout and is handed to the base adapter in the constructor.
     * convert switches over the same keys, so a type added here also needs a case there. Several
     * types share one layout: 10 to 13 all inflate the comment row, and 20 to 23 the topic row.
     */
    static SparseIntArray layoutIds = new SparseIntArray();

    static {
        layoutIds.put(2, R.layout.item_community_article);
        layoutIds.put(12, R.layout.item_community_plug_comment);
        layoutIds.put(10, R.layout.item_community_plug_comment);
        layoutIds.put(11, R.layout.item_community_plug_comment);
        layoutIds.put(13, R.layout.item_community_plug_comment);
        layoutIds.put(21, R.layout.item_community_topic);
        layoutIds.put(20, R.layout.item_community_topic);
        layoutIds.put(23, R.layout.item_community_topic);
        layoutIds.put(22, R.layout.item_community_topic);
        layoutIds.put(24, R.layout.item_community_topic_banners);
    }

    /**
     * Screen-space bottom of the last touched comment button, in pixels. It is set on ACTION_DOWN
     * in bindUserHeader, overwritten by onCommentEvent, and reset to 0 once the panel listener has
     * reported an offset, so 0 means no scroll is pending.
     */
    private int commentButtonBottom = 0;

    /**
     * Screen height in pixels, read once in the constructor. The panel listener subtracts the
     * keyboard height from it to find the keyboard's top edge.
     */
    private int screenHeight = 0;

    private OffsetListener offsetListener;

    /**
     * Unsent reply text keyed by the model id held in lastModelId. The panel size listener writes
     * to it when heightDiff is 0.
     */
    private Map<String, String> replyDrafts = new HashMap<>();

    /**
     * One input panel shared by every row. onCommentEvent replaces its hint and send listener each
     * time it opens, so only the listener for the most recently opened row is live.
     */
    private EmojiPanDialog inputPanel;

    private UserInfoView.ShareListener userInfoListener;

    /**
     * Model id of the item last opened for commenting, set by onCommentEvent. While it is null or
     * empty, no draft is saved.
     */
    private String lastModelId;

    /**
     * One player manager shared by all video rows and passed to each VideoView.bind. Its
     * item-change callback does nothing.
     */
    private VideoPlayerManager<MetaData> videoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {

        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {
        }
    });

    /**
     * Receives the pixel distance the list should scroll so that the tapped comment button sits
     * above the keyboard. The value is positive when the button lies below the keyboard's top
     * edge.
     */
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    /**
     * When false, like and comment taps in bindUserHeader are ignored. Changed through setEnabled.
     */
    private boolean enabled = true;

    /**
     * Host fragment. It supplies the activity for contexts and dialogs, the handler that results
     * are observed on, and the place each API subscription is added.
     */
    private final BaseFragment fragment;

    /**
     * Gap between rows in pixels: 10dp converted in the constructor and returned by
     * getDividerSize.
     */
    protected int itemSpacing;

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Expanded or collapsed state of the ExpandableTextViews. Keyed by the holder.getAdapterPosition() value each
     * row passes to setText, so the state outlives view recycling.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    {
        // Position 0 begins expanded. Other positions have no entry until a row records one.
        expandedStates.append(0, true);
    }

    public void setUserInfoListener(UserInfoView.ShareListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public TimelineAdapter(BaseFragment fragment, List<TimelineModel> data) {
        super(layoutIds, data);

        this.fragment = fragment;
        itemSpacing = FileUtils.dpToPx(fragment.getActivity(), 10);
        screenHeight = FileUtils.getScreenHeight(this.fragment.getActivity());
        // Created once per adapter with no extra argument; the next line caps input at 200
        // characters.
        inputPanel = EmojiPanDialog.create(this.fragment, null);
        inputPanel.applyMaxLength(200, false);
        // heightDiff 0 saves the current input as a draft for lastModelId, and 1 or 2 converts
        // commentButtonBottom into a scroll offset. Any other value is ignored.
        inputPanel.setSizeListener(new EmojiPanDialog.PanelSizeListener() {
            @Override
            public void onSizeChanged(int heightDiff, int keyboardHeight) {
                // Nothing is saved until some model has been opened for commenting.
                if (0 == heightDiff) {
                    if (!TextUtils.isEmpty(lastModelId)) { // 保存草稿
                        replyDrafts.put(lastModelId, inputPanel.getInputContent());
                    }
                } else if (1 == heightDiff || 2 == heightDiff) {
                    // No button position has been recorded, so there is nothing to scroll for.
                    if (commentButtonBottom == 0) {
                        return;
                    }
                    if (offsetListener != null) {
                        // Worked example: button bottom 1500, screen 1920, keyboard 700 gives 1500
                        // - (1920 - 700) = 280, so the list is asked to move 280px. A negative
                        // result means the button already sits above the keyboard.
                        int offset = commentButtonBottom - (screenHeight - keyboardHeight);
                        offsetListener.onOffsetChanged(offset);
                    }

                    // Cleared so that a later resize of the panel does not scroll again for the
                    // same tap.
                    commentButtonBottom = 0;
                }
            }
        });

    }


    /**
     * Sets the divider visibility, then dispatches on item type using the same keys as layoutIds.
     * An unknown type binds nothing and leaves the row as it was inflated.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final TimelineModel timelineModel) {
        // The row whose holder.getAdapterPosition() is 0 hides its divider. Every other row shows it.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.divider, false);
        } else {
            holder.setVisible(R.id.divider, true);
        }
        switch (timelineModel.getItemType()) {
            case 2:
                bindArticle(timelineModel, holder);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                bindComment(timelineModel, holder);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                bindTopic(timelineModel, holder);
                break;
            case 24:
                bindBanners(holder, timelineModel);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh horizontal list and adapter on every bind, so a recycled row does not keep
     * another row's banners. Nested scrolling is turned off on the inner list. A tap looks up the
     * banner by index in the list captured here and opens its link along with its title.
     */
    private void bindBanners(BaseViewHolder holder, TimelineModel timeLineModel) {
        final List<Banner> banners = timeLineModel.modelData.recommendBanners;
        RecyclerView listView = (RecyclerView) holder.findView(R.id.list);
        TopicBannerAdapter bannerAdapter = new TopicBannerAdapter(banners);
        LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(manager);
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(bannerAdapter);
        bannerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Banner banner = banners.get(position);
                AppNavigator.handleLink(fragment.getActivity(), banner.url, banner.title);
            }
        });
    }

    /**
     * Shows the topic's icon over a light grey placeholder, its follow state as the follow
     * button's background, and its name, summary and popularity.
     */
    private void bindTopic(final TimelineModel timelineModel, final BaseViewHolder holder) {
        final SocialModel topic = timelineModel.modelData;
        holder.setOnChildClickListener(R.id.follow, new ChildClickListener());
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        ImageLoader.loadDrawable(iconView, new ColorDrawable(Color.parseColor("#e5e5e5")), topic.iconUrl);
        holder.findView(R.id.follow).setBackgroundResource(topic.follow ? R.drawable.bg_selector_unfollow_topic : R.drawable.bg_selector_follow_topic);
        holder.setText(R.id.title, topic.name);
        holder.setText(R.id.desc, topic.summary);
        // The popularity number followed by a two-character suffix. Highlighting runs from 0 to
        // length - 2, so only the digits take the colour. For example, popularity 128 makes a
        // 5-character string and the span covers 0 to 3.
        String count = topic.popularity + "热度";
        holder.setText(R.id.count, ViewUtils.highlightText(context, count, 0, count.length() - 2, R.color.main_color_normal));
        ImageView followButton = (ImageView) holder.findView(R.id.follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login and no request is made.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(fragment);
                    return;
                }
                // A followed topic sends action 5 and an unfollowed one sends action 4, together
                // with the adapter position read at tap time.
                if (topic.follow) {
                    toggleFollow(topic, 5, holder.getAdapterPosition());
                } else {
                    toggleFollow(topic, 4, holder.getAdapterPosition());
                }
            }
        });
        // Opens topic detail with the topic id, plus the cached car brand id when one is stored.
        // Without a brand, the bundle carries only the id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg = new Bundle(2);
                arg.putString("topicModelId", topic.modelId);
                VehicleBrand brand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                if (brand != null) {
                    arg.putString("carBrandId", brand.getId());
                }
                ActivityNavigator.startFragmentWithArgs(fragment, TopicDetailFragment.class, arg);
            }
        });
    }

    /**
     * Shows a blocking dialog, sends the action on an io thread and handles the result on the
     * fragment's handler. The follow flag is set from the action echoed back in the result, 4 to
     * true and 5 to false, not from the requested action. Any other echoed value leaves the flag
     * unchanged. The captured position is then refreshed.
     */
    private void toggleFollow(final SocialModel topic, int action, final int position) {
        final BaseDialog dialog = BaseDialog.create(fragment.getActivity()).show();
        Subscription subscription = ApiFactory.communityApi().performAction(topic.modelId, topic.modelType, action)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult actionResult) {
                        dialog.dismiss();
                        if (actionResult.isSuccess()) {
                            if (actionResult.data.action == 4) {
                                topic.follow = true;
                            } else if (actionResult.data.action == 5) {
                                topic.follow = false;
                            }
                            notifyItemChanged(position);
                        } else {
                            Toaster.showMessage(actionResult.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Both the failure result and the error path dismiss the dialog first, so
                        // it does not stay on screen.
                        dialog.dismiss();
                        Toaster.showMessage("网络异常");
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * Binds a post row: header, rich text, video, images, like summary, resend state and click
     * targets. The text goes through topic link replacement, link spans and emoji spans sized to
     * the text view's font before reaching the ExpandableTextView.
     */
    private void bindArticle(final TimelineModel timelineModel, BaseViewHolder holder) {
        bindUserHeader(timelineModel, holder);
        final SocialModel articleModel = timelineModel.modelData;
        ExpandableTextView contentView = (ExpandableTextView) holder.findView(R.id.expand_text_view);
        GridView gridView = (GridView) holder.findView(R.id.image_grid);
        VideoView videoView = (VideoView) holder.findView(R.id.video_view);
        AdorableView adorableLayout = (AdorableView) holder.findView(R.id.adorab_layout);
        View adorableCommentLayout = holder.findView(R.id.adorable_comment_layout);
        UserInfoView userInfoView = (UserInfoView) holder.findView(R.id.user_info);
        AddressInfoView addressInfoView = (AddressInfoView) holder.findView(R.id.address_info);
        TopicLinkParser topicLinkParser = new TopicLinkParser(articleModel.content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(topicLinkParser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), spannableString, topicLinkParser);
        EmojiconHandler.addEmojis(fragment.getActivity(), spannableString, (int) contentView.textView.getTextSize(), (int) contentView.textView.getTextSize());
        // Keyed by adapter position, so the expanded state stays with the position rather than
        // with the model.
        contentView.setText(spannableString, expandedStates, holder.getAdapterPosition());
        contentView.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the raw content, not the rendered text with its link and emoji spans.
                Dialogs.showCopyDialog(fragment.getActivity(), articleModel.content);
                return true;
            }
        });
        contentView.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        // Sets the toggle label from the new state: one string while expanded, the other while
        // collapsed.
        contentView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView contentTextView, TextView expandTextView, boolean isExpand) {
                if (isExpand) {
                    expandTextView.setText("收起");
                } else {
                    expandTextView.setText("查看全文");
                }
            }
        });
        videoView.bind(fragment, videoPlayerManager, articleModel.videos);
        // The grid is shown only when there is at least one image. A null or empty list hides it.
        if (articleModel.images != null && articleModel.images.size() > 0) {
            SocialContentHelper.bindImageGrid(fragment, gridView, articleModel.images, false);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }

        // The liked-by strip needs a status with a positive count. A null status hides it.
        if (articleModel.adorableStatus != null && articleModel.adorableStatus.adoredNumber > 0) {
            adorableLayout.bind(fragment, articleModel);
            adorableLayout.setVisibility(View.VISIBLE);
        } else {
            adorableLayout.setVisibility(View.GONE);
        }
        // The combined like and comment block is shown when either count is above 0.
        if (articleModel.adorableStatus.adoredNumber > 0 || articleModel.commentInfo.commentNumber > 0) {
            adorableCommentLayout.setVisibility(View.VISIBLE);
        } else {
            adorableCommentLayout.setVisibility(View.GONE);
        }
        // A failed post swaps the action button for the resend button. INVISIBLE keeps the action
        // button's space so the header does not shift.
        if (timelineModel.postStatus == PostStatus.FAIL) {
            userInfoView.mReSend.setVisibility(View.VISIBLE);
            userInfoView.mAction.setVisibility(View.INVISIBLE);
            userInfoView.mReSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetryDialog.show(fragment, new com.orhanobut.dialogplus.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            dialog.dismiss();
                            // Option 0 resends the post. Option 1 drops the row from the data, at
                            // the index holder.getAdapterPosition() minus the header count.
                            if (position == 0) {
                                // sendPost casts the model to PublishPost, so a row in FAIL state
                                // must hold a PublishPost.
                                sendPost(timelineModel, holder.getAdapterPosition());
                            } else if (position == 1) {
                                removeItem(holder.getAdapterPosition() - getHeaderCount());
                            }
                        }
                    }, "您的动态消息发送失败, 请点”再试一次“来重\n新发送此消息");
                }
            });
        } else {
            userInfoView.mReSend.setVisibility(View.GONE);
            userInfoView.mAction.setVisibility(View.VISIBLE);
        }
        // Detail opens only for posts in SUCCESS, using request code 12. The same listener is set
        // on the row, the text, the address bar and the user header, so a tap on any of them opens
        // it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineModel.postStatus == PostStatus.SUCCESS) {
                    Bundle arg = new Bundle();
                    arg.putSerializable("data", articleModel);
                    ActivityNavigator.startFragmentForResult(fragment, PostDetailFragment.class, arg, 12);
                }
            }
        };
        holder.rootView.setOnClickListener(onClickListener);
        contentView.textView.setOnClickListener(onClickListener);
        addressInfoView.setOnClickListener(onClickListener);
        userInfoView.setOnClickListener(onClickListener);
    }

    /**
     * Republishes a failed post and settles its status. On a success result, the row model takes
     * the returned data and the share dialog sends it to the targets the post flagged. A failure
     * result or an error marks the post FAIL. doOnCompleted runs after the result callback and
     * turns any status other than FAIL into SUCCESS before refreshing the row.
     */
    private void sendPost(final TimelineModel timelineModel, final int position) {
        final PublishPost publishPost = (PublishPost) timelineModel;
        Subscription subscription = PostPublishPresenter.publish(publishPost)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .subscribeOn(HandlerScheduler.of(fragment.getHandler()))
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (timelineModel.postStatus != PostStatus.FAIL) {
                            timelineModel.postStatus = PostStatus.SUCCESS;
                        }
                        notifyItemChanged(position);
                    }
                })
                .subscribe(new Action1<CommunityApi.PublishResult>() {
                    @Override
                    public void call(CommunityApi.PublishResult publishResult) {
                        if (publishResult.isSuccess()) {
                            Toaster.showMessage("发送成功");
                            timelineModel.postStatus = PostStatus.SUCCESS;
                            // The row now shows the server's data, including its id, so later
                            // likes and comments target the published item.
                            timelineModel.modelData = publishResult.data;
                            SocialShareDialog shareTo = new SocialShareDialog(fragment);
                            // The share model is built from the returned post, with 0 as its
                            // second argument.
                            ShareModel shareModel = new ShareModel(publishResult.data, 0);
                            shareTo.setShareModel(shareModel);
                            if (publishPost.isShareMoments)
                                shareTo.shareToMoments();
                            if (publishPost.isWeibo)
                                shareTo.shareToWeibo();
                        } else {
                            Toaster.showMessage("发送失败");
                            timelineModel.postStatus = PostStatus.FAIL;
                        }
                        notifyItemChanged(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toaster.showMessage("发送失败");
                        timelineModel.postStatus = PostStatus.FAIL;
                        notifyItemChanged(position);
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * Binds a spot comment row: header, type-specific body, up to three photos, the spot card and
     * the like strip. Every click target opens comment detail with the model, without checking
     * post status.
     */
    private void bindComment(final TimelineModel timelineModel, BaseViewHolder holder) {
        bindUserHeader(timelineModel, holder);
        final SocialModel comment = timelineModel.modelData;
        AdorableView adorableLayout = (AdorableView) holder.findView(R.id.adorab_layout);
        View adorableCommentLayout = holder.findView(R.id.adorable_comment_layout);
        ExpandableTextView commentTitle = (ExpandableTextView) holder.findView(R.id.comment_title);
        ExpandableTextView questionContent = (ExpandableTextView) holder.findView(R.id.question_content);
        bindCommentContent(fragment, holder, comment, expandedStates);
        bindCommentPhotos(holder, comment.images, fragment);
        bindPlug(holder, comment, fragment);
        // Bound whatever the like count is, unlike the post row, which hides the strip when the
        // count is 0.
        adorableLayout.bind(fragment, comment);
        if (comment.adorableStatus.adoredNumber > 0 || comment.commentInfo.commentNumber > 0) {
            adorableCommentLayout.setVisibility(View.VISIBLE);
        } else {
            adorableCommentLayout.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg = new Bundle();
                arg.putSerializable("data", comment);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, arg);
            }
        };
        questionContent.textView.setOnClickListener(onClickListener);
        holder.rootView.setOnClickListener(onClickListener);
        commentTitle.setOnClickListener(onClickListener);
        commentTitle.textView.setOnClickListener(onClickListener);
    }


    /**
     * Shows exactly one of the comment, question and verify blocks, chosen by modelType 11, 12 or
     * 13. For any other type this method changes nothing. The expandedStates parameter is not read
     * here.
     */
    public void bindCommentContent(final Fragment fragment, final BaseViewHolder holder, final SocialModel comment, SparseBooleanArray expandedStates) {
        TextView commentScore = (TextView) holder.findView(R.id.comment_score);
        LinearLayout commentLayout = (LinearLayout) holder.findView(R.id.comment_layout);
        TextView verifyName = (TextView) holder.findView(R.id.verify_name);
        TextView verifyStatus = (TextView) holder.findView(R.id.verify_status);
        View verifyLayout = holder.findView(R.id.verify_layout);
        ExpandableTextView commentTitle = (ExpandableTextView) holder.findView(R.id.comment_title);
        ExpandableTextView questionContent = (ExpandableTextView) holder.findView(R.id.question_content);

        switch (comment.modelType) {
            case 11:
                commentLayout.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);
                commentTitle.setVisibility(View.VISIBLE);
                float score = comment.score;
                // A score of -1 shows the no-score text. Any other value is cast to int, so 4.5 is
                // displayed as 4.
                if (score != -1) {
                    commentScore.setVisibility(View.VISIBLE);
                    commentScore.setText("打分:" + (int) score + "分");
                } else {
                    commentScore.setVisibility(View.VISIBLE);
                    commentScore.setText("暂无评分");
                }

                TopicLinkParser topicLinkParser = new TopicLinkParser(comment.content);
                SpannableString spannableString = new SpannableString(topicLinkParser.replaceLinks());
                SocialContentHelper.linkifyAll(fragment.getActivity(), spannableString, topicLinkParser);
                EmojiconHandler.addEmojis(fragment.getActivity(), spannableString, (int) commentTitle.textView.getTextSize(), (int) commentTitle.textView.getTextSize());
                // The expanded state uses the adapter's own map, keyed by holder.getAdapterPosition().
                commentTitle.setText(spannableString, this.expandedStates, holder.getAdapterPosition());
                commentTitle.textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Dialogs.showCopyDialog(fragment.getActivity(), comment.content);
                        return true;
                    }
                });
                commentTitle.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                commentTitle.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView contentTextView, TextView expandTextView, boolean isExpand) {
                        if (isExpand) {
                            expandTextView.setText("收起");
                        } else {
                            expandTextView.setText("查看全文");
                        }
                    }
                });
                break;
            case 12:
                commentLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
                commentTitle.setVisibility(View.GONE);
                // the first two characters are replaced by the question icon
                SpannableString spannableString1 = new SpannableString("占位  " + comment.content);
                // The link parser runs on the prefixed string, so any link offsets it finds
                // already include the two placeholder characters and the two spaces.
                TopicLinkParser topicLinkParser1 = new TopicLinkParser(spannableString1.toString());
                SpannableStringBuilder ss = new SpannableStringBuilder(topicLinkParser1.replaceLinks());
                ss.setSpan(new CenteredImageSpan(fragment.getActivity(), R.drawable.ic_btn_ask, 1), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SocialContentHelper.linkifyAll(fragment.getActivity(), ss, topicLinkParser1);
                EmojiconHandler.addEmojis(fragment.getActivity(), ss, (int) questionContent.textView.getTextSize(), (int) questionContent.textView.getTextSize());
                questionContent.setText(ss, this.expandedStates, holder.getAdapterPosition());
                questionContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                questionContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView contentTextView, TextView expandTextView, boolean isExpand) {
                        if (isExpand) {
                            expandTextView.setText("收起");
                        } else {
                            expandTextView.setText("查看全文");
                        }
                    }
                });
                break;
            case 13:
                commentLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.VISIBLE);
                commentTitle.setVisibility(View.GONE);
                verifyName.setText(comment.content);
                // The status view is selected only when verificationResult is 1. Its text is the
                // content followed by a bracketed label chosen by the same test, run through link
                // parsing so topic links stay tappable.
                verifyStatus.setSelected(comment.verificationResult == 1);
                TopicLinkParser verifyParser = new TopicLinkParser(String.format("%s %s", comment.content, comment.verificationResult == 1 ? "[充电成功]" : "[充电失败]"));
                SpannableStringBuilder topicSpanContent = new SpannableStringBuilder(verifyParser.replaceLinks());
                SocialContentHelper.linkifyAll(fragment.getActivity(), topicSpanContent, verifyParser);
                verifyStatus.setText(topicSpanContent);
                verifyStatus.setMovementMethod(LinkTouchMovementMethod.getInstance());
            // Case 13 runs on into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Fills the spot card from comment.spot, using SpotUtils for the marker bitmap, short name,
     * operator and quantity text. Nothing is bound when the spot is null.
     */
    public void bindPlug(BaseViewHolder holder, SocialModel comment, Fragment fragment) {
        ImageView plugTypeImage = (ImageView) holder.findView(R.id.plug_type_image);
        TextView plugName = (TextView) holder.findView(R.id.plug_name);
        TextView plugType = (TextView) holder.findView(R.id.plug_type);
        TextView operatorType = (TextView) holder.findView(R.id.operator_type);
        TextView plugState = (TextView) holder.findView(R.id.plug_state);
        RelativeLayout plugLayout = (RelativeLayout) holder.findView(R.id.plug_layout);
        final ImageView plugStateIcon = (ImageView) holder.findView(R.id.plug_state_icon);
        final Spot spot = comment.spot;
        if (spot != null) {
            plugName.setText(spot.getName());
            plugTypeImage.setImageBitmap(SpotUtils.createAnnotationBitmap(fragment.getActivity(), spot));
            plugType.setText(SpotUtils.getSpotShortName(spot));
            operatorType.setText(SpotUtils.getOperateName(spot));
            plugState.setText(SpotUtils.getQuantityText(spot));

            // Status -9999 is checked first, so it shows the maintain icon even when serviceCode
            // is 0. serviceCode 0 alone shows the inner-service icon, and every other case hides
            // the icon.
            boolean isInnerService = spot.getServiceCode() == 0;
            if (-9999 == spot.getStatus()) {
                plugStateIcon.setImageResource(R.drawable.ic_charger_detail_maintain);
                plugStateIcon.setVisibility(View.VISIBLE);
            } else if (isInnerService) {
                plugStateIcon.setImageResource(R.drawable.ic_charger_detail_innerservice);
                plugStateIcon.setVisibility(View.VISIBLE);
            } else {
                plugStateIcon.setVisibility(View.GONE);
            }

            plugLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter's own fragment field, not the parameter, to open the map at
                    // the spot's id.
                    AppNavigator.openSpotMapFromActivity(TimelineAdapter.this.fragment.getActivity(), spot.getId());
                }
            });
        }
    }

    /**
     * Rebuilds the photo strip on each bind. Old tiles are removed, then at most three tiles are
     * inflated and loaded with Glide, center-cropped over a placeholder.
     */
    private void bindCommentPhotos(BaseViewHolder holder, final List<ImageURL> images, final Fragment fragment) {
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.comment_photos);
        if (images == null || images.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            // Example: 5 images give size 3 and totalMore true, so the third tile (i == 2) shows
            // the full count 5 followed by a suffix. With exactly 3 images, no count is shown.
            int size = images.size() > 3 ? 3 : images.size();
            boolean totalMore = images.size() > 3;
            for (int i = 0; i < size; i++) {
                View item = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_comment_image, null);
                Glide.with(fragment)
                        .load(images.get(i).imageUrl)
                        .placeholder(R.drawable.ic_default_image)
                        .centerCrop()
                        .into((ImageView) item.findViewById(R.id.image));
                if (totalMore && i == 2) {
                    TextView imageSize = (TextView) item.findViewById(R.id.image_size);
                    imageSize.setVisibility(View.VISIBLE);
                    imageSize.setText(images.size() + "张");
                }
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer list is built from all images, not just the three shown,
                        // skipping empty URLs. The tapped tile's index is passed as the start
                        // position.
                        ArrayList<String> urls = new ArrayList<>();
                        for (ImageURL image : images) {
                            String imageUrl = image.getImageUrl();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                urls.add(imageUrl);
                            }
                        }
                        Bundle arg = new Bundle();
                        arg.putStringArrayList("urls", urls);
                        arg.putInt("position", index);
                        ActivityNavigator.startFragmentWithArgs(fragment, PhotoFragment.class, arg);
                    }
                });
                linearLayout.addView(item);
            }
        }
    }


    /**
     * Binds the parts shared by posts and comments: author header, admin hidden bar, featured
     * badge, address and like/comment bar, and the inline comment list. Taps on the header and the
     * bar become navigation, toggleAdore or onCommentEvent.
     */
    private void bindUserHeader(final TimelineModel timelineModel, BaseViewHolder holder) {
        final SocialModel social = timelineModel.modelData;
        UserInfoView userInfoView = (UserInfoView) holder.findView(R.id.user_info);
        AddressInfoView addressInfoView = (AddressInfoView) holder.findView(R.id.address_info);
        RecyclerView commentList = (RecyclerView) holder.findView(R.id.comment_list);
        ImageView feature = (ImageView) holder.findView(R.id.feature);
        View hiddenLayout = holder.findView(R.id.hidden_layout);
        View hidden = holder.findView(R.id.hidden);
        // The hidden bar needs a logged-in admin and a model flagged hidden. Unhiding goes through
        // TimelineActionMenu.
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().isAdmin() && social.adminStatus.hide) {
            hiddenLayout.setVisibility(View.VISIBLE);
        } else {
            hiddenLayout.setVisibility(View.GONE);
        }
        hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimelineActionMenu(fragment, timelineModel).unhideContent();
            }
        });
        // The header shows the author with the creation time ctime. The brand badges come from the
        // author's user flag.
        userInfoView.setUser(fragment, social.author, true, social.ctime);
        UserInfoView.showUserBrands(social.author.getUserFlag(), userInfoView.mUserBrandLayout, fragment.getActivity());
        userInfoView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three header actions, including opening the profile and sending a message,
                // run only when a share listener has been set.
                if (userInfoListener != null) {
                    switch (v.getId()) {
                        case R.id.icon: {
                            Analytics.onEvent(context, "社区-动态流-进入个人主页");
                            Bundle arg = new Bundle();
                            arg.putSerializable("user", social.author);
                            arg.putString("action", BaseDynamicContentFragment.class.getSimpleName());
                            // The profile opens for a result with request code 13, tagged with the
                            // feed fragment's simple class name.
                            ActivityNavigator.startFragmentForResult(fragment, UserPageFragment.class, arg, 13);
                            break;
                        }
                        case R.id.send_message:
                            if (!App.isLoggedIn()) {
                                AppNavigator.openRegisterOrLoginForResult(TimelineAdapter.this.fragment, -1);
                                return;
                            }
                            Analytics.onEvent(context, "社区-动态流-私信");
                            Bundle arg = new Bundle();
                            UserChatSession chatSession = new UserChatSession();
                            chatSession.setTargetUser(social.author);
                            arg.putSerializable("chatData", chatSession);
                            ActivityNavigator.startFragmentWithArgs(fragment, ChatFragment.class, arg);
                            break;
                        case R.id.share: {
                            // Only posts that reached SUCCESS can be shared. The listener gets the
                            // data index, which is holder.getAdapterPosition() minus the header count.
                            if (timelineModel.postStatus == PostStatus.SUCCESS) {
                                userInfoListener.onShare(timelineModel.modelData, holder.getAdapterPosition() - getHeaderCount());
                            }
                            break;
                        }
                    }
                }
            }
        });
        if (social.adminStatus.featured) {
            feature.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space when the item is not featured.
            feature.setVisibility(View.INVISIBLE);
        }
        String address;
        // Spot comment types 11 to 13 take the city code from their spot, and other types use the
        // model's own cityCode. The same value is passed as both address arguments.
        if (social.modelType == 12
                || social.modelType == 11
                || social.modelType == 13) {
            address = social.spot.getCityCode();
        } else {
            address = social.cityCode;
        }
        addressInfoView.bindAddress(fragment, social.adorableStatus.adored, address, address);
        // remember where the comment button sits so the list can scroll above the input panel
        addressInfoView.mCommentButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is read, to measure the button's bottom in screen coordinates
                // before its click fires. Returning false leaves the event for the click listener.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);
                        commentButtonBottom = outRect.bottom;
                        break;
                }
                return false;
            }
        });
        addressInfoView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.like_button:
                        // A like needs the adapter enabled and the post in SUCCESS. The adapter
                        // position is read at tap time.
                        if (enabled && timelineModel.postStatus == PostStatus.SUCCESS) {
                            Analytics.onEvent(fragment.getActivity(), "点赞-最新");
                            toggleAdore(addressInfoView.mLikeButton, social, holder.getAdapterPosition());
                        }
                        break;
                    case R.id.comment_button:
                        if (enabled) {
                            if (!App.isLoggedIn()) {
                                AppNavigator.openRegisterOrLoginForResult(TimelineAdapter.this.fragment, -1);
                                return;
                            }
                            if (timelineModel.postStatus == PostStatus.SUCCESS) {
                                // Type 2 makes onCommentEvent target the row's own model with the
                                // generic hint. offset carries the bottom just measured on
                                // ACTION_DOWN.
                                CommentReplyInfo commentReplyInfo = new CommentReplyInfo();
                                commentReplyInfo.type = 2;
                                commentReplyInfo.timelineModel = timelineModel;
                                commentReplyInfo.comment = social;
                                commentReplyInfo.offset = commentButtonBottom;
                                commentReplyInfo.position = holder.getAdapterPosition();
                                commentReplyInfo.commentIndex = 0;
                                onCommentEvent(commentReplyInfo);
                            }
                        }
                        break;
                }
            }
        });
        // The inline list is shown when the count is positive. Each bind creates a new
        // CommentAdapter over the model's comment list.
        if (social.commentInfo.commentNumber > 0) {
            commentList.setVisibility(View.VISIBLE);
            CommentAdapter commentAdapter = new CommentAdapter(fragment.getActivity(), social.commentInfo.commentList);
            commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {
                @Override
                public void onReply(CommentReplyInfo commentReplyInfo) {
                    // Copies the nested reply info but substitutes this row's timeline model and
                    // adapter position, so the later data lookups reach this feed row.
                    CommentReplyInfo commentReplyInfo1 = new CommentReplyInfo();
                    commentReplyInfo1.type = commentReplyInfo.type;
                    commentReplyInfo1.timelineModel = timelineModel;
                    commentReplyInfo1.comment = commentReplyInfo.comment;
                    commentReplyInfo1.offset = commentReplyInfo.offset;
                    commentReplyInfo1.position = holder.getAdapterPosition();
                    commentReplyInfo1.commentIndex = commentReplyInfo.commentIndex;
                    onCommentEvent(commentReplyInfo1);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
            manager.setSmoothScrollbarEnabled(true);
            manager.setAutoMeasureEnabled(true);
            commentList.setLayoutManager(manager);
            commentList.setNestedScrollingEnabled(false);
            commentList.setAdapter(commentAdapter);
        } else {
            commentList.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for comment taps from the bar and from nested comments. For type 3 on the user's
     * own comment, it opens delete when the comment is in SUCCESS and the resend dialog when it is
     * not. Otherwise it opens the shared panel with a new local comment and a target: the row's
     * model for type 2, or the tapped comment for type 3.
     */
    public void onCommentEvent(final CommentReplyInfo commentReplyInfo) {
        // Stores the offset so the panel's size listener can scroll to this button, and the model
        // id so the draft is keyed to it.
        commentButtonBottom = commentReplyInfo.offset;
        lastModelId = commentReplyInfo.comment.modelId;
        if (commentReplyInfo.type == 3) {
            boolean isMineComment = commentReplyInfo.comment.author.equals(App.getAccountUser());
            boolean isPostSucess = commentReplyInfo.comment.getAppRelated().getPostStatus() == PostStatus.SUCCESS;
            if (isMineComment && isPostSucess) {
                confirmDeleteComment(commentReplyInfo.comment, commentReplyInfo.position);
                return;
            } else if (isMineComment && !isPostSucess) {
                // A failed top-level comment is resent to the row's model. A failed reply is
                // resent to the comment it answered, rebuilt from rawComment's id and type.
                if (commentReplyInfo.comment.rawComment == null) {
                    showResendDialog(commentReplyInfo.comment, commentReplyInfo.timelineModel.modelData, commentReplyInfo.position, commentReplyInfo.commentIndex);
                } else {
                    SocialModel target = new SocialModel();
                    target.modelId = commentReplyInfo.comment.rawComment.modelId;
                    target.modelType = commentReplyInfo.comment.rawComment.modelType;
                    showResendDialog(commentReplyInfo.comment, target, commentReplyInfo.position, commentReplyInfo.commentIndex);
                }
                return;
            }
        }
        // The input is cleared before the panel is shown, so it opens empty each time.
        inputPanel.setInputContent("");
        inputPanel.show();
        final SocialModel comment = new SocialModel();
        comment.modelType = 3;
        // Marked SUCCESS before sending so it renders as a normal comment while the request runs.
        // sendComment sets FAIL if the request fails.
        comment.getAppRelated().setPostStatus(PostStatus.SUCCESS);
        comment.author = App.getAccountUser();
        final SocialModel target = new SocialModel();
        if (commentReplyInfo.type == 2) {
            inputPanel.setInputHint("说点什么...");
            target.modelId = commentReplyInfo.timelineModel.modelData.modelId;
            target.modelType = commentReplyInfo.timelineModel.modelData.modelType;
        } else if (commentReplyInfo.type == 3) {
            // A reply targets the tapped comment itself and records that comment's author, id and
            // type as rawComment.
            inputPanel.setInputHint("回复" + commentReplyInfo.comment.author.getNickname() + ":");
            comment.rawComment = new SocialModelSummary();
            comment.rawComment.author = commentReplyInfo.comment.author;
            comment.rawComment.modelId = commentReplyInfo.comment.modelId;
            comment.rawComment.modelType = commentReplyInfo.comment.modelType;
            target.modelId = commentReplyInfo.comment.modelId;
            target.modelType = commentReplyInfo.comment.modelType;
        }
        inputPanel.setInputListener(new InputBar.InputSendListener() {
            @Override
            public void onSend(CharSequence input) {
                // Blank or whitespace-only input shows a prompt and keeps the panel open.
                if (TextUtils.isEmpty(input.toString().trim())) {
                    Toaster.showMessage("请输入评论内容");
                    return;
                }
                Analytics.onEvent(context, "社区-动态流-评论");
                inputPanel.dismiss();
                comment.content = input.toString();
                // The comment is appended to the row's list and counted before the request is
                // sent, and the list is created if it is null. Example: adapter position 5 with 1
                // header reads data item 4.
                int dataPosition = commentReplyInfo.position - getHeaderCount();
                getItem(dataPosition).modelData.commentInfo.commentNumber++;
                if (getItem(dataPosition).modelData.commentInfo.commentList == null) {
                    getItem(dataPosition).modelData.commentInfo.commentList = new ArrayList<>();
                }
                getItem(dataPosition).modelData.commentInfo.commentList.add(comment);
                notifyItemChanged(commentReplyInfo.position);
                sendComment(comment, target, commentReplyInfo.position);
            }
        });
    }

    /**
     * After the delete dialog, sends action 8 for the comment with a loading dialog. On success it
     * removes that comment object from the row's list, lowers the count, refreshes the row and
     * posts a 305 ListItem carrying the row model on the bus. On failure it shows the server
     * message.
     */
    private void confirmDeleteComment(SocialModel comment, final int position) {

        DeleteDialog.show(fragment, new com.orhanobut.dialogplus.OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position1) {
                dialog.dismiss();
                final BaseDialog loadingDialog = BaseDialog.create(fragment.getActivity()).show();
                Subscription subscription = ApiFactory.communityApi().performAction(comment.modelId, comment.modelType, 8)
                        .subscribeOn(Schedulers.io())
                        .compose(HttpHelper.responseTransformer())
                        .observeOn(HandlerScheduler.of(fragment.getHandler()))
                        .subscribe(new Action1<CommunityApi.ActionResult>() {
                            @Override
                            public void call(CommunityApi.ActionResult actionResult) {
                                loadingDialog.dismiss();
                                if (actionResult.isSuccess()) {
                                    // Removal is by equality with the comment passed in. position
                                    // is the adapter position captured when the reply info was
                                    // built.
                                    getItem(position - getHeaderCount()).modelData.commentInfo.commentList.remove(comment);
                                    getItem(position - getHeaderCount()).modelData.commentInfo.commentNumber--;
                                    notifyItemChanged(position);
                                    BusProvider.getInstance().post(new ListItem(305, getItem(position - getHeaderCount()).modelData));
                                } else {
                                    Toaster.showMessage(actionResult.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadingDialog.dismiss();
                                Toaster.showMessage(R.string.network_error_tips);
                            }
                        });
                fragment.addSubscription(subscription);
            }
        }, false);

    }

    /**
     * Option 0 resends the same comment object to target. Option 1 removes it from the row's list
     * by commentIndex and lowers the count, so it relies on the list not having shifted since the
     * tap.
     */
    private void showResendDialog(final SocialModel comment, final SocialModel target, final int position, final int commentIndex) {
        RetryDialog.show(fragment, new com.orhanobut.dialogplus.OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position1) {
                dialog.dismiss();
                if (position1 == 0) {
                    sendComment(comment, target, position);
                } else if (position1 == 1) {
                    getItem(position - getHeaderCount()).modelData.commentInfo.commentList.remove(commentIndex);
                    getItem(position - getHeaderCount()).modelData.commentInfo.commentNumber--;
                    notifyItemChanged(position);
                }
            }
        }, "您的评论发送失败, 请点”再试一次“来重\n新发送此消息");
    }

    /**
     * Sends the comment text to target with a blocking dialog. The local comment object is the one
     * already in the row's list, so on success, copying the server's id, author, content and
     * parent links into it updates the row in place. A failure marks it FAIL, so a later tap on it
     * offers a resend.
     */
    private void sendComment(final SocialModel comment, SocialModel target, final int position) {
        final BaseDialog dialog = BaseDialog.create(fragment.getActivity()).show();
        Subscription subscription = ApiFactory.communityApi().publishComment(target.modelId, target.modelType, comment.content)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<CommunityApi.PublishResult>() {
                    @Override
                    public void call(CommunityApi.PublishResult publishResult) {
                        dialog.dismiss();
                        if (publishResult.isSuccess()) {
                            Toaster.showMessage("发送成功");
                            SocialModel respond = publishResult.data;
                            comment.modelId = respond.modelId;
                            comment.getAppRelated().setPostStatus(PostStatus.SUCCESS);
                            comment.author = respond.author;
                            comment.content = respond.content;
                            comment.rawComment = respond.rawComment;
                            comment.rootComment = respond.rootComment;
                            // Posts the row model on the bus as ListItem type 305, as the like and
                            // delete paths do.
                            BusProvider.getInstance().post(new ListItem(305, getItem(position - getHeaderCount()).modelData));
                        } else {
                            Toaster.showMessage(publishResult.getMessage());
                            comment.getAppRelated().setPostStatus(PostStatus.FAIL);
                        }
                        notifyItemChanged(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        Toaster.showMessage("网络异常");
                        comment.getAppRelated().setPostStatus(PostStatus.FAIL);
                        notifyItemChanged(position);
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * Likes are toggled optimistically: the flag and the button's selection flip at once and the
     * row refreshes, then cancelAdore or addAdore sends the request. The count and the liker list
     * change only when the server confirms.
     */
    private void toggleAdore(TextView likeButton, SocialModel digest, int position) {
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(fragment, -1);
            return;
        }
        if (digest.adorableStatus.adored) {
            digest.adorableStatus.adored = false;
            likeButton.setSelected(digest.adorableStatus.adored);
            notifyItemChanged(position);
            cancelAdore(likeButton, digest, position);
        } else {
            Analytics.onEvent(context, "社区-动态流-喜欢");
            digest.adorableStatus.adored = true;
            likeButton.setSelected(digest.adorableStatus.adored);
            notifyItemChanged(position);
            addAdore(likeButton, digest, position);
        }
    }

    /**
     * Sends action 3. Success clears the flag, lowers the count by 1 and removes the current user
     * from the likers before posting the bus update. A failure result or an error sets the flag
     * and the button back to liked.
     */
    private void cancelAdore(final TextView likeButton, final SocialModel digest, final int position) {
        Subscription subscription = ApiFactory.communityApi().performAction(digest.modelId, digest.modelType, 3)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            digest.adorableStatus.adored = false;
                            digest.adorableStatus.adoredNumber--;
                            // Removal relies on equals between the stored liker and the current
                            // account user.
                            digest.adorableStatus.adoredUserList.remove(App.getAccountUser());
                            BusProvider.getInstance().post(new ListItem(305, digest));
                        } else {
                            Toaster.showMessage(result.getMessage());
                            digest.adorableStatus.adored = true;
                            likeButton.setSelected(digest.adorableStatus.adored);
                        }
                        notifyItemChanged(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        digest.adorableStatus.adored = true;
                        likeButton.setSelected(digest.adorableStatus.adored);
                        notifyItemChanged(position);
                        Toaster.showMessage("网络异常");
                    }
                });
        fragment.addSubscription(subscription);
    }


    /**
     * Sends action 2. Success raises the count and adds the current user to the likers, creating
     * the list if it is null. A failure result or an error restores the unliked state.
     */
    private void addAdore(final TextView likeButton, final SocialModel digest, final int position) {
        Subscription subscription = ApiFactory.communityApi().performAction(digest.modelId, digest.modelType, 2)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            digest.adorableStatus.adored = true;
                            digest.adorableStatus.adoredNumber++;
                            if (digest.adorableStatus.adoredUserList == null) {
                                digest.adorableStatus.adoredUserList = new ArrayList<>();
                            }
                            // Inserted at index 0 so the current user is listed first among the
                            // likers.
                            digest.adorableStatus.adoredUserList.add(0, App.getAccountUser());
                            BusProvider.getInstance().post(new ListItem(305, digest));
                        } else {
                            Toaster.showMessage(result.getMessage());
                            digest.adorableStatus.adored = false;
                            likeButton.setSelected(digest.adorableStatus.adored);
                        }
                        notifyItemChanged(position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        digest.adorableStatus.adored = false;
                        likeButton.setSelected(digest.adorableStatus.adored);
                        notifyItemChanged(position);
                        Toaster.showMessage("网络异常");
                    }
                });
        fragment.addSubscription(subscription);
    }


    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return null;
    }

    /**
     * Positions up to and including getHeaderCount() get no gap. With 1 header, positions 0 and 1
     * get 0 and position 2 onward gets itemSpacing.
     */
    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return (position <= getHeaderCount()) ? 0 : itemSpacing;
    }

    /**
     * Disables like and comment taps in every row without a rebind, since the flag is read at tap
     * time.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
