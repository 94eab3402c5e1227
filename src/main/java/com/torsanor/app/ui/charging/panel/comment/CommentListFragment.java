/*
 * Shows a charging spot's comments as a list page inside a pager panel, where the user can post
 * reviews, ask questions and reply inline. loadData fetches up to 1000 comments in one request on
 * an IO thread and delivers the result on the fragment's handler. onDataLoaded then regroups them
 * in the comments list, which the adapter reads. The review and question pages report back through
 * onActivityResult, which adjusts the spot's comment count, asks the parent pager to reload its
 * tabs and refetches. Replies go through an emoji input panel created in onViewCreated, then
 * publishComment, then a refresh.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.panel.PanelCallback;
import com.torsanor.app.ui.charging.panel.PanelPagerFragment;
import com.torsanor.app.ui.charging.panel.comment.CommentApi.SpotCommentList;
import com.torsanor.app.ui.community.CommunityApi.PublishResult;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ListGrouper;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.pan.EmojiPanDialog;
import com.obvezo.appbase.pan.InputBar;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class CommentListFragment extends ListFragment<CommentApi.SpotCommentList> implements PanelCallback {

    @Bind(R.id.list)
    RecyclerView mRecyclerView;
    @Bind(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @Bind(R.id.comment)
    TextView mTextComment;

    /**
     * Handed to the adapter and edited in place rather than replaced. After each load it holds
     * only group heads; the other comments of a group hang off their head.
     */
    private List<SocialModel> comments = new ArrayList<>();
    private Spot spot;
    private int screenHeight;
    /**
     * Scroll distance handed in by replyTo and used by the input panel's size listener; zero means
     * no scroll is pending.
     */
    private int replyScrollOffset;
    private EmojiPanDialog inputPanel = null;
    /**
     * replyTarget and replyPosition describe the comment being answered while a reply is posted;
     * replyPosition indexes the adapter's models.
     */
    private SocialModel replyTarget;
    private int replyPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The spot comes from the parent, which must be a PanelPagerFragment or the cast throws;
        // the first load starts only when a spot is present.
        spot = ((PanelPagerFragment) getParentFragment()).getSpot();
        super.onCreate(savedInstanceState);
        // Screen height is kept for the reply scroll that the input panel's size listener
        // computes.
        screenHeight = FileUtils.getScreenHeight(getActivity());
        if (spot != null) {
            loadData(LoadType.New);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // Leaving uses an alpha animation from 1 to 1, so the page stays fully opaque for 300
            // ms as it goes.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
            alphaAnimation.setDuration(300);
            return alphaAnimation;
        }

    }

    @Override
    protected String getPageName() {
        // The title carries the spot's comment count, which onActivityResult raises or lowers
        // before the parent reloads its tabs; Locale.CHINA fixes how the number is formatted.
        return String.format(Locale.CHINA, "点评(%d)", spot.getSimpleInfo().getNumOfComments());
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // The list part goes into the page's list area, above the review and question buttons.
        ((ViewGroup) view.findViewById(R.id.list_container)).addView(createListView(inflater, container, savedInstanceState));
        return view;
    }

    /**
     * Protected so a subclass can supply a different list layout; the result is added to the list
     * container.
     */
    protected View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_comment_list, container, false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager turns pages through the visibility hint; a page without a view yet skips it.
        if (isViewValid()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    public void onUserVisibleChanged(boolean isVisibleToUser) {
        // Replaces the comment button's bound listener. After a visibility change the button opens
        // the post page without the analytics event that onClick logs and without debouncing.
        rootView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLoadingState();
            }
        });
    }

    private void updateLoadingState() {
        openPostCommentPage();
    }

    /**
     * The spot is passed as a serializable under the Spot class name; request code 1 brings the
     * result back into onActivityResult.
     */
    private void openPostCommentPage() {
        Analytics.onEvent(getActivity(), "站点点评-点评-充电");
        Bundle data = new Bundle();
        data.putSerializable(Spot.class.getName(), spot);
        ActivityNavigator.startFragmentForResult(this, PostCommentFragment.class, data, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the comments field itself, which onDataLoaded edits in place rather
        // than replacing.
        final CommentListAdapter commentListAdapter = new CommentListAdapter(this, comments, spot);
        mRecyclerView.setAdapter(commentListAdapter);
        mRecyclerView.addItemDecoration(new DividerDecoration(commentListAdapter));
        commentListAdapter.notifyDataSetChanged();

        // The reply panel is created once per view; replyTo relies on it, so replies can only
        // start after this runs. Replies are capped at 200 characters.
        inputPanel = EmojiPanDialog.create(this, null);

        inputPanel.applyMaxLength(200, false);
        inputPanel.setSizeListener(new EmojiPanDialog.PanelSizeListener() {
            @Override
            public void onSizeChanged(int type, int visibleHeight) {
                switch (type) {
                    case 1:
                    case 2:
                        if (replyScrollOffset != 0) {
                            // With offset 900, screenHeight 1080 and visibleHeight 600 the value
                            // passed is 900 - 480 = 420. The offset is then cleared, so it is used
                            // once per reply.
                            mRecyclerView.smoothScrollBy(0, replyScrollOffset - (screenHeight - visibleHeight));
                            replyScrollOffset = 0;
                        }
                        break;
                }
            }
        });
        // Must follow setAdapter, since updateView notifies the list's adapter.
        updateView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from the review and question pages opened by this fragment.
        switch (requestCode) {

            case 1:
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    // On a successful post the count goes up by one, the parent reloads its tabs,
                    // the page's keyHint extra is shown and the list is refetched; the result
                    // intent must be non-null here.
                    spot.getSimpleInfo().setNumOfComments(spot.getSimpleInfo().getNumOfComments() + 1);
                    ((PanelPagerFragment) getParentFragment()).reloadTabs();
                    Toaster.showMessage(data.getStringExtra("keyHint"));
                    loadData(LoadType.Refresh);
                }
                break;

            case 3:
                // Code 3 comes back RESULT_OK when the comment was deleted on its detail page: the
                // count is lowered, then the list refetched.
                if (Activity.RESULT_OK == resultCode) {
                    spot.getSimpleInfo().setNumOfComments(spot.getSimpleInfo().getNumOfComments() - 1);
                    ((PanelPagerFragment) getParentFragment()).reloadTabs();
                    loadData(LoadType.Refresh);
                }
                break;
        }
    }


    @Override
    public void showEmpty() {
        // A spot without comments keeps the page with its review and question buttons; the list
        // shows its own empty row.
        showContent();
    }

    @Override
    protected boolean isDataLoaded() {
        // True once at least one group head is in the list.
        return comments.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        super.loadData(loadType);

        // Asks for 1000 items in a single page, so the list normally arrives in one response.
        // Retries follow HttpHelper's rule, and results are delivered on the fragment's handler.
        Subscription subscription = ApiFactory.commentApi().fetchSpotComments(spot.getId(), 1000)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<SpotCommentList>() {
                    @Override
                    public void call(SpotCommentList spotCommentList) {
                        handleResult(spotCommentList);
                    }

                    public void handleResult(SpotCommentList spotCommentList) {
                        // A response the server marks unsuccessful becomes a load error carrying
                        // its message; a successful one is tagged with the load type before
                        // onDataLoaded sees it.
                        if (spotCommentList.isSuccess()) {
                            spotCommentList.setLoadType(loadType);
                            onDataLoaded(spotCommentList);
                        } else {
                            onLoadError(new Exception(spotCommentList.getMessage()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });

        addSubscription(subscription);

    }

    @Override
    protected void onDataLoaded(final SpotCommentList spotCommentList) {
        if (spotCommentList.isSuccess()) {
            if (spotCommentList.getData() != null) {
                if (spotCommentList.getData().size() > 0) {
                    // The spot's last comment is the first item in server order, taken before
                    // regrouping reorders the list.
                    spot.setLastComment(spotCommentList.getData().get(0));
                }
                // Further pages are appended and any other load replaces the list; a null data
                // list leaves it as it was.
                if (spotCommentList.isMore()) {
                    comments.addAll(spotCommentList.getData());
                } else {
                    comments.clear();
                    comments.addAll(spotCommentList.getData());
                }

                List<List<SocialModel>> lists = ListGrouper.groupToLists(comments);
                comments.clear();

                for (List<SocialModel> socialModels : lists) {
                    Collections.sort(socialModels);
                    // After sorting by SocialModel's own ordering, the first model becomes the
                    // group's head and the rest become its other comments, so no group may be
                    // empty.
                    SocialModel parent = socialModels.remove(0);
                    parent.getAppRelated().setOtherComments(socialModels);
                    int size = socialModels.size();
                    for (int i = 0; i < size; i++) {
                        SocialModel socialModel = socialModels.get(i);
                        // Indexes count down from the number of others: a group of four leaves
                        // three others, indexed 3, 2 and 1 in sorted order.
                        socialModel.getAppRelated().setOtherCommentIndex(size - i);
                    }
                    comments.add(parent);
                }
                // Heads are then sorted among themselves with the same ordering.
                Collections.sort(comments);
            }

        } else {
            Toaster.showMessage(spotCommentList.getMessage());
        }
        // Base handling runs after the list is rebuilt, whether or not the result succeeded.
        super.onDataLoaded(spotCommentList);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The adapter reads the same list, so a full notify shows any regrouping.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        loadData(LoadType.Refresh);
    }


    @OnClick({R.id.comment, R.id.ask})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment:
                Analytics.onEvent(getActivity(), "点评按钮-发表点评-充电");
                updateLoadingState();
                break;
            case R.id.ask:
                // The question page answers with request code 2, counted like a review.
                Bundle data = new Bundle();
                data.putSerializable(Spot.class.getName(), spot);
                ActivityNavigator.startFragmentForResult(this, PostConsultationFragment.class, data, 2);
                break;
        }
    }

    public void replyTo(SocialModel socialModel, int position, int replyScrollOffset) {
        // A logged-out user is sent to login for a result, and no reply state is stored.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(this, Activity.RESULT_OK);
        } else {
            replyPosition = position;
            replyTarget = socialModel;
            this.replyScrollOffset = replyScrollOffset;
            inputPanel.show();
            inputPanel.setInputContent("");
            inputPanel.setInputHint(String.format("回复%s：", socialModel.getAuthor().getNickname()));
            // Each call installs a new send listener in place of the last, so only the latest
            // target receives the text.
            inputPanel.setInputListener(new InputBar.InputSendListener() {
                @Override
                public void onSend(CharSequence text) {
                    inputPanel.dismiss();
                    // The list stays disabled until postComment finishes, also when the input
                    // turns out empty.
                    mRecyclerView.setEnabled(false);
                    postComment(text.toString().trim());
                }
            });
        }
    }

    private void postComment(String text) {
        // Text was trimmed in onSend, so whitespace-only input ends here: the list is re-enabled
        // and nothing is sent.
        if (TextUtils.isEmpty(text)) {
            mRecyclerView.setEnabled(true);
            Toaster.showMessage("回复内容不能为空");
        } else {
            final BaseDialog dialog = BaseDialog.create(getActivity());
            dialog.show();
            // The reply is attached to the target's model id and type; the progress dialog stays
            // up until a result or an error arrives.
            Subscription subscription = ApiFactory.communityApi()
                    .publishComment(replyTarget.modelId, replyTarget.modelType, text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<PublishResult>() {
                        @Override
                        public void call(PublishResult result) {
                            handlePublishResult(result);
                        }

                        public void handlePublishResult(PublishResult result) {
                            dialog.dismiss();
                            if (result.isSuccess()) {
                                // The refetch runs in the background. The reply is also appended
                                // at once to the child comments of the model at replyPosition,
                                // with that list created on the first reply, and only that row is
                                // redrawn.
                                loadData(LoadType.Refresh);
                                if (result.data != null) {
                                    if (((CommentListAdapter) mRecyclerView.getAdapter()).getModel(replyPosition).getAppRelated().getChildComments() == null) {
                                        List<SocialModel> socialModels = new ArrayList<>();
                                        socialModels.add(result.data);
                                        ((CommentListAdapter) mRecyclerView.getAdapter()).getModel(replyPosition).getAppRelated().setChildComments(socialModels);
                                    } else {
                                        ((CommentListAdapter) mRecyclerView.getAdapter()).getModel(replyPosition).getAppRelated().getChildComments().add(result.data);
                                    }
                                    mRecyclerView.getAdapter().notifyItemChanged(replyPosition);
                                }
                                Toaster.showMessage("发送成功");
                            } else {
                                Toaster.showMessage(result.getMessage());
                            }
                            // Reply state is reset only while the view still exists.
                            if (isViewValid()) {
                                mRecyclerView.setEnabled(true);
                                inputPanel.setInputContent("");
                                replyTarget = null;
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            // The error path re-enables the list and leaves replyTarget and the
                            // panel text unchanged.
                            dialog.dismiss();
                            mRecyclerView.setEnabled(true);
                            Toaster.showMessage("发送失败");
                        }
                    });

            addSubscription(subscription);
        }
    }
}
