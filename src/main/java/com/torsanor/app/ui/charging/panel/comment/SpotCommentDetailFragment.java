/*
 * Shows the detail of one post about a charging spot: a header built from the post, the comment
 * list under it and an input bar for new comments. initHeaderViews fills the header with one of
 * three layouts, chosen by the post's model type. It then binds images, video, address and likes,
 * and last asks the presenter to load the spot. The presenter answers through showSpot, which
 * fills the spot section of the same header, so the header must exist first. The post, adapter,
 * input bar and reply state are base-class fields shared with this code.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.bean.AdorableStatus;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.common.postDetail.BasePostDetailFragment;
import com.torsanor.app.ui.community.TimelineActionMenu;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.AddressInfoView;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.pan.InputBar;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.squareup.otto.Subscribe;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.Locale;

public class SpotCommentDetailFragment
        extends BasePostDetailFragment
        implements View.OnClickListener, CommentContract.CommentView {
    private View headerView;

    @Bind(R.id.image_top)
    ImageView mImageTop;

    @Bind(R.id.brand_name)
    TextView mBrandName;

    @Bind(R.id.brand_name_layout)
    RelativeLayout mBrandNameLayout;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mListView;
    @Bind(R.id.like)
    ImageView mLike;

    /**
     * Video manager handed to the header's VideoView; its item-change callback does nothing.
     */
    private SingleVideoPlayerManager videoManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    /**
     * Each call returns a new presenter from createPresenter rather than a stored one.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }


    @Override
    protected BaseStatusFragment.Status getDefaultStatus() {
        return BaseStatusFragment.Status.STATUS_NORMAL;
    }

    @Override
    protected String getTitle() {
        // Before the post exists the title falls back to defaultModelType; types 12 and 13 have
        // their own titles and every other type shares the default.
        int modelType =  socialModel == null ? defaultModelType : socialModel.getModelType();
        switch (modelType) {
            case 12:
                return "提问详情";
            case 13:
                return "验证详情";
            default:
                return "点评详情";
        }
    }


    @Override
    protected void initHeaderViews() {
        // The header is inflated and attached only once, while the rest of this method reruns on
        // each call and rebinds views and listeners to the current post.
        if (null == headerView) {
            headerView = inflater.inflate(R.layout.item_spot_comment_detail_header, mListView, false);
            adapter.setHeaderView(headerView);
            headerView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        // Load-more is switched on, and the view shown when there are no comments gets a white
        // background.
        adapter.setLoadMoreEnabled(true);
        String text = "快来发表你的评论吧";

        View emptyView = ViewUtils.createEmptyView(inflater, mListView, text, 0);
        emptyView.setBackgroundColor(Color.WHITE);
        adapter.setEmptyView(emptyView);

        userInfoView = (UserInfoView) headerView.findViewById(R.id.user_info);
        userInfoView.setUser(this, socialModel.author, true, socialModel.ctime);

        userInfoView.setMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action menu takes a TimelineModel, so the post is wrapped in one.
                TimelineModel model = new TimelineModel();
                model.modelData = socialModel;
                new TimelineActionMenu(SpotCommentDetailFragment.this, model, false).showActionMenu();
            }
        });

        userInfoView.setIconClickListenrt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's page for a result with request code 10, naming the base
                // detail fragment as the caller in the "action" extra.
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", socialModel.author);
                bundle.putString("action", BasePostDetailFragment.class.getSimpleName());
                ActivityNavigator.startFragmentForResult(SpotCommentDetailFragment.this, UserPageFragment.class, bundle, 10);
            }
        });

        // The model type picks the visible header parts: 12 shows only question_content, 13 only
        // verify_layout, and any other type comment_layout and comment_title.
        switch (socialModel.getModelType()) {
            case 12:
                headerView.findViewById(R.id.verify_layout).setVisibility(View.GONE);
                headerView.findViewById(R.id.comment_layout).setVisibility(View.GONE);
                headerView.findViewById(R.id.comment_title).setVisibility(View.GONE);
                headerView.findViewById(R.id.question_content).setVisibility(View.VISIBLE);
                // question content
                ExpandableTextView commentContentText = (ExpandableTextView) headerView.findViewById(R.id.question_content);
                // The text gets two placeholder characters and two spaces in front, and the link
                // parser reads this prefixed text so its link offsets match the builder.
                SpannableString content = new SpannableString("占位  " + socialModel.content);
                TopicLinkParser topicLinkParser = new TopicLinkParser(content.toString());
                final SpannableStringBuilder contentSsb = new SpannableStringBuilder(topicLinkParser.replaceLinks());
                // the two placeholder characters are replaced by the question icon
                contentSsb.setSpan(new CenteredImageSpan(getActivity(), R.drawable.ic_btn_ask, ImageSpan.ALIGN_BASELINE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Links and emoji are added after the icon span, with emoji sized to the inner
                // TextView.
                SocialContentHelper.linkifyAll(getActivity(), contentSsb, topicLinkParser);
                EmojiconHandler.addEmojis(getActivity(), contentSsb, (int)commentContentText.textView.getTextSize(), (int)commentContentText.textView.getTextSize());
                commentContentText.setText(contentSsb, new SparseBooleanArray(), 0);
                commentContentText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                // The expand label follows the ellipsized flag: one label when it is true, the
                // other when it is false.
                commentContentText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView tv, TextView textExpand, boolean zEllipsized) {
                        if (zEllipsized) {
                            textExpand.setText("收起");
                        } else {
                            textExpand.setText("查看全文");
                        }
                    }
                });
                break;
            case 13:
                headerView.findViewById(R.id.verify_layout).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.comment_layout).setVisibility(View.GONE);
                headerView.findViewById(R.id.comment_title).setVisibility(View.GONE);
                headerView.findViewById(R.id.question_content).setVisibility(View.GONE);
                // Verification text gets links but no emoji, and verify_status chooses between two
                // labels by whether getVerificationResult() is 1.
                TopicLinkParser topicLinkParser2 = new TopicLinkParser(socialModel.getContent());
                final SpannableStringBuilder contentSsb2 = new SpannableStringBuilder(topicLinkParser2.replaceLinks());
                SocialContentHelper.linkifyAll(getActivity(), contentSsb2, topicLinkParser2);
                TextView verifyName = (TextView) headerView.findViewById(R.id.verify_name);
                verifyName.setText(contentSsb2);
                verifyName.setMovementMethod(LinkTouchMovementMethod.getInstance());
                ((TextView) headerView.findViewById(R.id.verify_status)).setText(1==socialModel.getVerificationResult()?"充电成功":"充电失败");
                break;
            default:
                headerView.findViewById(R.id.verify_layout).setVisibility(View.GONE);
                headerView.findViewById(R.id.comment_layout).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.comment_title).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.question_content).setVisibility(View.GONE);

                TextView commentScoreText = (TextView) headerView.findViewById(R.id.comment_score);
                RatingBar rateBar = (RatingBar) headerView.findViewById(R.id.rated_bar);
                // The score is truncated to int, so 4.5 shows as 4 with four stars; -1 means no
                // score, which shows a text label and hides the rating bar.
                int score = (int) socialModel.getScore();
                if (score != -1) {
                    commentScoreText.setVisibility(View.VISIBLE);
                    commentScoreText.setText(String.format(Locale.CHINA, "%d分", score));
                    rateBar.setVisibility(View.VISIBLE);
                    rateBar.setRating(score);
                } else {
                    commentScoreText.setVisibility(View.VISIBLE);
                    commentScoreText.setText("暂无评分");
                    rateBar.setVisibility(View.GONE);
                }
                ExpandableTextView commentTitleText = (ExpandableTextView) headerView.findViewById(R.id.comment_title);
                TopicLinkParser topicLinkParser1 = new TopicLinkParser(socialModel.content);
                final SpannableStringBuilder contentSsb1 = new SpannableStringBuilder(topicLinkParser1.replaceLinks());
                SocialContentHelper.linkifyAll(getActivity(), contentSsb1, topicLinkParser1);
                EmojiconHandler.addEmojis(getActivity(), contentSsb1, (int)commentTitleText.textView.getTextSize(), (int)commentTitleText.textView.getTextSize());
                commentTitleText.setText(contentSsb1, new SparseBooleanArray(), 0);
                // Long press copies the raw content string, not the text with parsed links.
                commentTitleText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Dialogs.showCopyDialog(getActivity(), socialModel.content);
                        return true;
                    }
                });
                commentTitleText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                // Same label switching as the question layout.
                commentTitleText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView tv, TextView textExpand, boolean zEllipsized) {
                        if (zEllipsized) {
                            textExpand.setText("收起");
                        } else {
                            textExpand.setText("查看全文");
                        }
                    }
                });
                break;
        }

        // image support
        imageGrid = (GridView) headerView.findViewById(R.id.image_grid);
        // Images and video are bound for every model type.
        SocialContentHelper.bindImageGrid(this, imageGrid, socialModel.images, false);

        // video view
        videoView = (VideoView) headerView.findViewById(R.id.video_view);
        // Playback goes through this fragment's single videoManager.
        videoView.bind(this, videoManager, socialModel.videos);

        // tail
        addressInfoView = (AddressInfoView) headerView.findViewById(R.id.address_info);
        // Adored is false when adorableStatus is null, and the spot's city code becomes an empty
        // string when the post has no spot.
        addressInfoView.bindAddress(this,
                socialModel.adorableStatus != null && socialModel.adorableStatus.adored,
                socialModel.spot != null ? socialModel.spot.getCityCode() : "",
                socialModel.cityCode);

        // The address bar's own comment and like buttons are hidden on this screen.
        addressInfoView.mCommentButton.setVisibility(View.GONE);
        addressInfoView.mLikeButton.setVisibility(View.GONE);

        // An empty AdorableStatus is installed when it is missing, because adorableView.bind and
        // the like icon below both read it.
        if (socialModel.getAdorableStatus() == null) {
            AdorableStatus adorableStatus = new AdorableStatus();
            adorableStatus.adoredUserList = new ArrayList<>(0);
            socialModel.setAdorableStatus(adorableStatus);
        }

        adorableView = (AdorableView) headerView.findViewById(R.id.adorab_layout);
        adorableView.bind(this, socialModel);
        // The like icon level is 1 when adored and 0 otherwise; the spot load requested next is
        // answered in showSpot, which needs the header built above.
        mLike.setImageLevel(socialModel.getAdorableStatus().adored ? 1 : 0);

        ((CommentContract.CommentPresenter)presenter).loadSpot(socialModel.spotId);
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }


    @Override
    @OnClick(R.id.input_comment)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_comment:
                // When the user is not logged in, redirectToLoginIfNeeded returns true and the
                // input bar stays closed.
                if (redirectToLoginIfNeeded()) return;
                // Clearing the reply target and position makes the next send a top-level comment
                // on the post, published with the post's model type.
                replyTarget = null;
                replyPosition = 0;
                inputBar.setVisibility(View.VISIBLE);
                inputBar.setInputContent("");
                inputBar.setInputHint("说点什么...");
                inputBar.setInputListener(new InputBar.InputSendListener() {
                    @Override
                    public void onSend(CharSequence charSequence) {
                        publishComment(charSequence, socialModel, socialModel.modelType);
                    }
                });
                break;
            default:
                // Any other id goes to the base fragment.
                super.onClick(v);
        }
    }

    public CommentContract.CommentPresenter createPresenter() {
        // SpotPresenter is built on this fragment's handler.
        return new SpotPresenter(getHandler());
    }


    @Override
    public void showSpot(final Spot spot) {
        // The spot is stored on the post when there is one, and the header views below are filled
        // either way.
        if(socialModel!=null) {
            socialModel.spot = spot;
        }
        // headerView must already be inflated by initHeaderViews, which issued the request that
        // leads here.
        ImageView plugTypeImage = (ImageView) headerView.findViewById(R.id.plug_type_image);

        TextView plugName = (TextView) headerView.findViewById(R.id.plug_name);
        TextView plugType = (TextView) headerView.findViewById(R.id.plug_type);
        TextView plugOperator = (TextView) headerView.findViewById(R.id.operator_type);
        TextView plugSize = (TextView) headerView.findViewById(R.id.plug_size);
        TextView plugState = (TextView) headerView.findViewById(R.id.plug_state);
        ImageView stateIcon = (ImageView) headerView.findViewById(R.id.plug_state_icon);

        LinearLayout layoutPlugParam = (LinearLayout) headerView.findViewById(R.id.plug_parameter_layout);
        RelativeLayout plugLayout = (RelativeLayout) headerView.findViewById(R.id.plug_layout);


        Bitmap spotBitmap = SpotUtils.getSpotBitmap(getActivity(), spot);
        plugTypeImage.setImageBitmap(spotBitmap);

        plugName.setText(spot.getName());
        plugType.setText(SpotUtils.getSpotShortName(spot));
        plugOperator.setText(SpotUtils.getOperateTypeName(spot.getOperateType()));

        String quantityText = SpotUtils.getQuantityText(spot);
        plugState.setText(quantityText);

        final boolean redirect = spot.getServiceCode() == 0;

        // With serviceCode 0 the inner-service icon shows whatever the status is; otherwise status
        // -9999 shows the maintain icon, and any other status hides the icon.
        if (redirect || -9999 == spot.getStatus()) {
            stateIcon.setImageResource(!redirect ? R.drawable.ic_charger_detail_maintain : R.drawable.ic_charger_detail_innerservice);
            stateIcon.setVisibility(View.VISIBLE);
        } else {
            stateIcon.setVisibility(View.GONE);
        }

        // Tapping the spot section opens the spot map for this spot's id.
        plugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSpotMap(SpotCommentDetailFragment.this, spot.getId());
            }
        });

    }




    @Override
    public void showError2(String message) {
        dismissLoadingDialog();
    }
}
