/*
 * Runs the network requests of a post detail screen and reports each outcome to the attached view.
 * Every method follows one pattern: the CommunityApi call runs on the io scheduler, results arrive
 * through HandlerScheduler for the context, and the subscription is registered with
 * addSubscription. A response whose isSuccess() is true goes to the matching view method. A failed
 * response passes its server message to an error method, and a thrown error is logged and turned
 * into a fixed message.
 */
package com.torsanor.app.ui.common.postDetail;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.community.CommunityApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class PostDetailPresenter<T extends PostDetailView> extends BasePresenter<T> {

    /**
     * Shared by all request methods; it is set from ApiFactory in the constructor and cleared to
     * null by release().
     */
    protected CommunityApi api;

    public PostDetailPresenter(MainHandler handler) {
        super(handler);
        api = ApiFactory.communityApi();
    }

    @Override
    protected void release() {
        api = null;
    }

    /**
     * Loads one post by id and type. On success, detail.data goes to showDetail; every other
     * outcome goes to showError.
     */
    public void loadSocialDetail(String id, int type) {
        addSubscription(api.getSocialDetail(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.SocialDetail>() {
                    @Override
                    public void call(CommunityApi.SocialDetail detail) {
                        if (detail.isSuccess()) {
                            view.showDetail(detail.data);
                        } else {
                            view.showError(detail.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showError("查询详细信息失败,请检查网络");
                    }
                })
        );
    }

    /**
     * The item's model type is passed unchanged to the API. A success hands the list to showComments,
     * and both kinds of failure go to showCommentError.
     */
    public void loadComments(String socialId, int modelType) {
        addSubscription(api.getComments(socialId, modelType)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.SocialComment>() {
                    @Override
                    public void call(CommunityApi.SocialComment comment) {
                        if (comment.isSuccess()) {
                            view.showComments(comment.getData());
                        } else {
                            view.showCommentError(comment.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showCommentError("查询评论出错");
                    }
                })
        );
    }

    /**
     * The API takes type before content, in a different order from this method's parameters. On
     * success, the created comment is passed to addComment.
     */
    public void publishComment(String socialId, String content, int type) {
        addSubscription(api.publishComment(socialId, type, content)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.PublishResult>() {
                    @Override
                    public void call(CommunityApi.PublishResult result) {
                        if (result.isSuccess()) {
                            view.addComment(result.data);
                        } else {
                            view.showPublishError(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showPublishError("提交失败，请重试");
                    }
                })
        );
    }

    public void deleteSocial(final SocialModel socialModel) {
        // The action and type codes are fixed here, unlike in toggleLike. Only modelId is sent,
        // and the same model object is handed back to removeSocial on success.
        addSubscription(api.performAction(socialModel.modelId, 3, 8)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            view.removeSocial(socialModel);
                        }else {
                            view.showDeleteError(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showDeleteError("删除失败，请重试");
                    }
                })
        );
    }

    /**
     * like picks the action code, 2 or 3. setLiked receives the requested state only after the
     * server reports success, so on failure the view keeps its state and shows an error.
     */
    public void toggleLike(String socialId, final boolean like, int type) {
        addSubscription(api.performAction(socialId, type, like ? 2 : 3)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            view.setLiked(like);
                        } else {
                            view.showLikeError(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        // The fallback message depends on whether the request was a like or an
                        // undo.
                        view.showLikeError(like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                    }
                })
        );
    }
}
