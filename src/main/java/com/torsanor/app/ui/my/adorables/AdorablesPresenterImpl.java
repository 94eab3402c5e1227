/*
 * Implements the adorables presenter with RxJava calls to the community API. Each request runs on
 * the io scheduler, its result is delivered through a HandlerScheduler built from context, and the
 * outcome goes to one view callback. Subscriptions are registered with addSubscription. Loading
 * retries under HttpHelper's rule, while follow requests are sent once.
 */
package com.torsanor.app.ui.my.adorables;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.community.CommunityApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdorablesPresenterImpl extends AdorablesContract.AdorablesPresenter {

    public AdorablesPresenterImpl(MainHandler handler) {
        super(handler);
    }

    @Override
    protected void release() {

    }

    @Override
    public void loadAdorables(final AdorablesParams params) {
        // The params fields are read when the call is built, so the fragment must change the page
        // before calling this. A successful result passes its data to showUsers. A refused result
        // or a thrown error goes to showError, the error with a fixed network-error message.
        addSubscription(
                ApiFactory.communityApi().getAdorables(params.modelId, params.modelType, params.page, params.pageSize)
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.<CommunityApi.AdorablesResult>shouldRetry())
                        .observeOn(HandlerScheduler.<CommunityApi.AdorablesResult>of(context))
                        .subscribe(new Action1<CommunityApi.AdorablesResult>() {
                            @Override
                            public void call(CommunityApi.AdorablesResult result) {
                                if (result.isSuccess()) {
                                    view.showUsers(result.data);
                                } else {
                                    view.showError(result.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                view.showError("网络异常");
                            }
                        })
        );

    }

    @Override
    public void followUser(final String userId, final boolean followUser) {
        // action 5 removes an existing follow, action 4 adds one
        addSubscription(
                ApiFactory.communityApi().performAction(userId, 1, followUser ? 5 : 4)
                        .subscribeOn(Schedulers.io())
                        .observeOn(HandlerScheduler.<CommunityApi.ActionResult>of(context))
                        .subscribe(new Action1<CommunityApi.ActionResult>() {
                            @Override
                            public void call(CommunityApi.ActionResult actionResult) {
                                // A confirmed action goes to onActionResult, which sets the row's
                                // follow flag from the returned action; a refused one goes to
                                // onFollowResult with the server message.
                                if (actionResult.isSuccess()) {
                                    view.onActionResult(actionResult.data);
                                } else {
                                    view.onFollowResult(actionResult.getMessage(), userId);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are logged and still reported through onFollowResult, so
                                // the row leaves its posting state.
                                LogUtils.error(throwable);
                                String msg = followUser ? "关注失败,请重试" : "取消关注失败,请重试";
                                view.onFollowResult(msg, userId);
                            }
                        })
        );
    }
}
