/*
 * Loads or receives a social item, shows it as the list header with its comment tree below, and
 * passes like, comment, reply and delete actions to a PostDetailPresenter whose callbacks update
 * the page. onCreate fixes postId and the type from the arguments. initView then builds the list
 * and either shows the item and asks for comments at once, or asks for the item first; showDetail
 * later runs those same two steps. socialModel, replyTarget and the input bar are shared state:
 * the input bar's current send listener decides what the text is published against, and closeInput
 * clears the reply target.
 */
package com.torsanor.app.ui.common.postDetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AdorableStatus;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.common.CommonUtils;
import com.torsanor.app.ui.community.TimelineActionMenu;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.AddressInfoView;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.pan.InputBar;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of a community item (post, spot comment, question, verification): the item as a
 * list header, its comments below (replies under their root comment), a bar to comment and like,
 * and an input bar for the comment or reply being written.
 * <p>
 * Arguments: "data" (the SocialModel, shown at once) or "topicModelId" with "topicModelType" (the
 * item is loaded first). The presenter (createPresenter) is a PostDetailPresenter; this page is its
 * view (showDetail, showComments, addComment, removeSocial, setLiked and the error callbacks).
 * Subclasses give the header (initHeaderViews, run whenever the item is (re)shown) and the title.
 */
public abstract class BasePostDetailFragment extends BaseStatusFragment<BasePresenter>
        implements View.OnClickListener, CommentAdapter.CommentActionListener {

    /** Model type of a comment, the target type of a reply */
    private static final int TYPE_COMMENT = 3;

    /**
     * Null until the item arrives when the page was opened by id, and replaced by showDetail.
     * removeSocial compares it by identity to recognise deletion of the item itself.
     */
    protected SocialModel socialModel;
    /** The item's type while it is not loaded yet */
    protected int defaultModelType;
    /**
     * Taken from the arguments and replaced by the loaded item's modelId. Retry and every comment
     * load use it.
     */
    private String postId;

    protected View mBrandNameLayout;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mListView;
    private ImageView likeView;
    protected CommentAdapter adapter;

    protected View headerView;
    protected UserInfoView userInfoView;
    protected TextView contentView;
    protected GridView imageGrid;
    protected VideoView videoView;
    protected AddressInfoView addressInfoView;
    protected AdorableView adorableView;

    protected InputBar inputBar;
    /** The comment the open reply answers; null while writing a comment on the item itself */
    protected SocialModel replyTarget;
    protected int replyPosition;

    /**
     * A single player manager for the header video, passed to videoView.bind each time the header
     * is bound. Its item-change callback does nothing.
     */
    private final SingleVideoPlayerManager headerVideoManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty Bundle stands in, so every lookup falls to its default: no
        // item, a null id and type 2.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        socialModel = (SocialModel) args.getSerializable("data");
        if (socialModel != null) {
            postId = socialModel.modelId;
            defaultModelType = socialModel.modelType;
        } else {
            postId = args.getString("topicModelId");
            defaultModelType = args.getInt("topicModelType", 2);
        }
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * Every presenter call goes through this cast, so createPresenter must return a
     * PostDetailPresenter or a ClassCastException follows.
     */
    private PostDetailPresenter detailPresenter() {
        return (PostDetailPresenter) presenter;
    }

    /**
     * Before the item is loaded, the type given in the arguments is used.
     */
    private int getModelType() {
        return socialModel != null ? socialModel.modelType : defaultModelType;
    }

    @Override
    protected Status getDefaultStatus() {
        // A page that already has its item opens normally; one with only an id opens in the
        // loading state until showDetail or showError.
        return socialModel != null ? Status.STATUS_NORMAL : Status.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    @Override
    protected String getTitle() {
        return "详情";
    }

    @Override
    protected void initView(View view) {
        getToolbar().setTitle(getTitle());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mBrandNameLayout = view.findViewById(R.id.brand_name_layout);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) view.findViewById(R.id.list);
        likeView = (ImageView) view.findViewById(R.id.like);
        inputBar = (InputBar) view.findViewById(R.id.input_bar);
        view.findViewById(R.id.input_comment).setOnClickListener(this);
        likeView.setOnClickListener(this);

        adapter = new CommentAdapter(this, new ArrayList<SocialModel>());
        // the item (the header) shows before any comment arrives and when it has none
        adapter.setEmptyEnabled(true);
        adapter.setListener(this);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(adapter);
        // Pull to refresh reloads only the comments. showComments or showCommentError stop the
        // spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        // Retry reloads the item itself; on success showDetail then fetches its comments.
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                detailPresenter().loadSocialDetail(postId, getModelType());
            }
        });

        // The subclass hook runs after the adapter is set and before the header is first bound.
        onViewCreated(view);

        if (socialModel != null) {
            showItem();
            loadComments();
        } else {
            detailPresenter().loadSocialDetail(postId, getModelType());
        }
    }

    /**
     * Runs once the page's views are found and its adapter is set, before the item is shown.
     */
    protected void onViewCreated(View view) {
    }

    private void showItem() {
        getToolbar().setTitle(getTitle());
        if (socialModel.adorableStatus == null) {
            AdorableStatus adorableStatus = new AdorableStatus();
            adorableStatus.adoredUserList = new ArrayList<>(0);
            socialModel.adorableStatus = adorableStatus;
        }
        // Image level 1 shows liked and 0 shows not liked.
        likeView.setImageLevel(socialModel.adorableStatus.adored ? 1 : 0);
        initHeaderViews();
    }

    private void loadComments() {
        detailPresenter().loadComments(postId, getModelType());
    }

    /**
     * The header of a post: author, text, pictures or video, city with the like and comment
     * buttons, and who liked it. Inflated once, bound again on each call.
     */
    protected void initHeaderViews() {
        // The header is inflated and set on the adapter only once; later calls, such as after
        // showDetail, only rebind the existing views.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.item_dynamic_detail, mListView, false);
            adapter.setHeaderView(headerView);
            userInfoView = (UserInfoView) headerView.findViewById(R.id.user_info);
            contentView = (TextView) headerView.findViewById(R.id.content);
            imageGrid = (GridView) headerView.findViewById(R.id.image_grid);
            videoView = (VideoView) headerView.findViewById(R.id.video_view);
            addressInfoView = (AddressInfoView) headerView.findViewById(R.id.address_info);
            adorableView = (AdorableView) headerView.findViewById(R.id.adorab_layout);
            headerView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        final Activity activity = getActivity();
        // The author may be null; the brand row then gets a null flag.
        final AccountUser author = socialModel.author;

        userInfoView.setUser(this, author, true, socialModel.ctime);
        UserInfoView.showUserBrands(author != null ? author.getUserFlag() : null, userInfoView.mUserBrandLayout, activity);
        userInfoView.mSendMessage.setVisibility(View.GONE);
        userInfoView.setIconClickListenrt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageFragment.open(activity, author);
            }
        });
        userInfoView.setMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action menu takes a TimelineModel, so the item is wrapped in one.
                TimelineModel model = new TimelineModel();
                model.modelData = socialModel;
                new TimelineActionMenu(BasePostDetailFragment.this, model, false).showActionMenu();
            }
        });

        // Empty content hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(socialModel.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            // The parser replaces the topic links in the text first. The same parser is then used
            // to turn them into link spans, and emojis are drawn at the text's own size.
            TopicLinkParser parser = new TopicLinkParser(socialModel.content);
            SpannableStringBuilder content = new SpannableStringBuilder(parser.replaceLinks());
            SocialContentHelper.linkifyAll(activity, content, parser);
            EmojiconHandler.addEmojis(activity, content, (int) contentView.getTextSize(), (int) contentView.getTextSize());
            contentView.setText(content);
            // Without this movement method the link spans would not receive taps.
            contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }

        if (socialModel.images != null && !socialModel.images.isEmpty()) {
            imageGrid.setVisibility(View.VISIBLE);
            SocialContentHelper.bindImageGrid(this, imageGrid, socialModel.images, false);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
        videoView.bind(this, headerVideoManager, socialModel.videos);

        // Null when the item has no spot; the item's own city code is passed as well.
        String spotCityCode = socialModel.spot != null ? socialModel.spot.getCityCode() : null;
        addressInfoView.bindAddress(this, socialModel.adorableStatus.adored, spotCityCode, socialModel.cityCode);
        // The like and comment buttons in the header do the same as the bottom bar's buttons.
        addressInfoView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.like_button) {
                    toggleLike();
                } else if (v.getId() == R.id.comment_button) {
                    startComment();
                }
            }
        });
        adorableView.bind(this, socialModel);
    }

    /**
     * Sends to the login page when no user is signed in; true when it did.
     */
    protected boolean redirectToLoginIfNeeded() {
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(this, -1);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_comment:
                startComment();
                break;
            case R.id.like:
                toggleLike();
                break;
        }
    }

    private void toggleLike() {
        if (socialModel == null || redirectToLoginIfNeeded()) {
            return;
        }
        // Requests the opposite of the current state. The local state and icons change only when
        // the presenter calls setLiked.
        detailPresenter().toggleLike(socialModel.modelId, !socialModel.adorableStatus.adored, socialModel.modelType);
    }

    /**
     * Opens the input bar for a comment on the item itself.
     */
    private void startComment() {
        if (socialModel == null || redirectToLoginIfNeeded()) {
            return;
        }
        // Clearing the reply target makes the next send go to the item itself rather than to a
        // comment.
        replyTarget = null;
        replyPosition = 0;
        openInput("说点什么...", new InputBar.InputSendListener() {
            @Override
            public void onSend(CharSequence input) {
                publishComment(input, socialModel, socialModel.modelType);
            }
        });
    }

    private void openInput(CharSequence hint, InputBar.InputSendListener listener) {
        inputBar.setVisibility(View.VISIBLE);
        // Clearing the text stops words typed for an earlier target from being sent to the new
        // one.
        inputBar.setInputContent("");
        inputBar.setInputHint(hint);
        // The new listener replaces the old one, so only the target opened last receives the send.
        inputBar.setInputListener(listener);
        FileUtils.showSoftKeyboard(getActivity(), inputBar);
    }

    private void closeInput() {
        FileUtils.hideSoftKeyboard(getActivity(), inputBar);
        inputBar.setVisibility(View.GONE);
        replyTarget = null;
    }

    /**
     * Publishes the text as a comment on target (the item, or a comment for a reply).
     */
    protected void publishComment(CharSequence content, SocialModel target, int type) {
        // Blank input such as "   " trims to empty: a toast is shown, nothing is sent, and the
        // input bar stays open.
        if (content == null || TextUtils.isEmpty(content.toString().trim())) {
            Toaster.showMessage("回复内容不能为空");
            return;
        }
        // For a comment on the item, type is the item's own modelType; for a reply it is
        // TYPE_COMMENT and target is the comment.
        detailPresenter().publishComment(target.modelId, content.toString(), type);
    }

    /**
     * A tap on a comment: one's own comment offers to delete it, any other opens a reply to it.
     */
    @Override
    public void onReply(final SocialModel comment, SocialModel reply, int touchY, int position, boolean scrollTop) {
        if (redirectToLoginIfNeeded()) {
            return;
        }
        AccountUser me = App.getAccountUser();
        // Ownership is decided by equals on AccountUser. If either side is null the tap always
        // opens a reply.
        if (me != null && comment.author != null && me.equals(comment.author)) {
            ConfirmDialog.showDialog(getActivity(), "删除评论", "确定删除这条评论吗？",
                    "取消", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                        }
                    }, "删除", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                            // After a successful delete the presenter calls removeSocial, which
                            // updates the list.
                            detailPresenter().deleteSocial(comment);
                        }
                    }).show();
            return;
        }
        replyTarget = comment;
        replyPosition = position;
        // With no author the hint reads "回复 ：" with an empty name.
        String name = comment.author != null ? comment.author.getNickname() : "";
        openInput("回复 " + name + "：", new InputBar.InputSendListener() {
            @Override
            public void onSend(CharSequence input) {
                publishComment(input, comment, TYPE_COMMENT);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // While the input bar is open, back only closes it; the next back leaves the page.
        if (inputBar != null && inputBar.getVisibility() == View.VISIBLE) {
            closeInput();
            return true;
        }
        return super.onBackPressed();
    }

    // ---- the presenter's view ----

    public void showDetail(SocialModel detail) {
        // The item and its id are stored before showItem and loadComments, because both read them.
        socialModel = detail;
        postId = detail.modelId;
        setStatus(Status.STATUS_NORMAL);
        showItem();
        loadComments();
    }

    public void showComments(List<SocialModel> list) {
        mRefreshLayout.setRefreshing(false);
        // The server's flat list is rebuilt into root comments with their replies; a null list is
        // treated as empty and clears the comments.
        adapter.replaceData(CommonUtils.buildCommentTree(list != null ? list : new ArrayList<SocialModel>()));
    }

    public void addComment(SocialModel comment) {
        Toaster.showMessage("发送成功");
        closeInput();
        // A top-level comment is appended to the end of the list directly; a null result or a
        // reply triggers a full reload.
        if (comment == null || comment.rootComment != null) {
            // A reply belongs under its root comment: the tree is built again from the server.
            loadComments();
        } else {
            adapter.addItem(comment);
        }
    }

    public void removeSocial(SocialModel comment) {
        // Deleting the item itself ends the page and reports RESULT_OK to the caller.
        if (comment == socialModel) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }
        // A comment found in the adapter's data is removed in place; otherwise the comment tree is
        // fetched again.
        if (adapter.getData().contains(comment)) {
            adapter.removeItemByValue(comment);
        } else {
            loadComments();
        }
    }

    public void setLiked(boolean like) {
        AdorableStatus status = socialModel.adorableStatus;
        // The count changes only when the state actually flips, so a repeated callback does not
        // count twice. For example, 5 likes and like=true gives 6; 0 likes and like=false stays at
        // 0 because of Math.max.
        if (status.adored != like) {
            status.adored = like;
            status.adoredNumber = Math.max(0, status.adoredNumber + (like ? 1 : -1));
            AccountUser me = App.getAccountUser();
            if (me != null && status.adoredUserList != null) {
                if (like) {
                    // The current user is added at the front; removal depends on
                    // AccountUser.equals.
                    status.adoredUserList.add(0, me);
                } else {
                    status.adoredUserList.remove(me);
                }
            }
        }
        // The icons are set even when the state did not change. The header views are null until
        // the header has been built, hence the checks.
        likeView.setImageLevel(like ? 1 : 0);
        if (addressInfoView != null) {
            addressInfoView.mLikeButton.setSelected(like);
        }
        if (adorableView != null) {
            adorableView.bind(this, socialModel);
        }
    }

    public void showError(String error) {
        Toaster.showMessage(error);
        // An error before the item has loaded shows the error status with its retry; after that,
        // only the toast is shown.
        if (socialModel == null) {
            setStatus(Status.STATUS_ERROR);
        }
    }

    public void showCommentError(String message) {
        // Stops the pull-to-refresh spinner that a failed comment load would otherwise leave
        // running.
        mRefreshLayout.setRefreshing(false);
        Toaster.showMessage(message);
    }

    public void showLikeError(String message) {
        Toaster.showMessage(message);
    }

    public void showDeleteError(String message) {
        Toaster.showMessage(message);
    }

    public void showPublishError(String message) {
        Toaster.showMessage(message);
    }
}
