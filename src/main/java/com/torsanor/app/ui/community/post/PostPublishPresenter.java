/*
 * Publishes community posts and loads the current account for the post editor. publish picks one
 * of two request chains: when the post has resources, the images are uploaded first and the
 * returned image map is stored on the post before the publish request is made; otherwise the post
 * is sent at once with whatever imageUrl it already holds. loadUser is an instance method that
 * fetches the account on an IO thread, retries through HttpHelper's predicate, and delivers the
 * result to the view on the handler scheduler.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.common.CommonUtils;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostPublishPresenter extends PostUserContract.UserPresenter {

    public PostPublishPresenter(MainHandler mainHandler) {
        super(mainHandler);
    }

    /**
     * Static and uses no presenter state. No subscribeOn or observeOn is applied here, so the
     * caller chooses the threads. A null or empty mResources takes the text path.
     */
    public static Observable<CommunityApi.PublishResult> publish(final PublishPost post) {
        if (post.mResources != null && post.mResources.size() > 0) {
            return publishWithImages(post);
        } else {
            return publishText(post);
        }
    }

    private static Observable<CommunityApi.PublishResult> publishWithImages(final PublishPost post) {
        return CommonUtils.uploadImages(post.mResources).flatMap(
                new Func1<CommonApi.ImageMap, Observable<CommunityApi.PublishResult>>() {
            @Override
            public Observable<CommunityApi.PublishResult> call(CommonApi.ImageMap imageMap) {
                // Writes the uploaded image map back onto the post, so the caller's PublishPost
                // object is changed once the upload succeeds.
                post.imageUrl = imageMap.getMap();
                return ApiFactory.communityApi().publishPost(post.type, post.content, post.brandId,
                        post.topicId, post.cityCode, post.imageUrl, post.atUserIds);
            }
        });
    }

    private static Observable<CommunityApi.PublishResult> publishText(final PublishPost post) {
        return ApiFactory.communityApi().publishPost(post.type, post.content, post.brandId,
                post.topicId, post.cityCode, post.imageUrl, post.atUserIds);
    }

    @Override
    public void loadUser() {
        addSubscription(ApiFactory.myApi().getAccountInfo()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        handleAccount(account);
                    }

                    void handleAccount(MyApi.Account account) {
                        // A failed response or a missing account leaves the view unchanged; thrown
                        // errors are only logged.
                        if (account.isSuccess() && account.getData() != null) {
                            view.showUser(account.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        LogUtils.logError(throwable);
                    }
                })
        );
    }

    @Override
    protected void release() {

    }


}
