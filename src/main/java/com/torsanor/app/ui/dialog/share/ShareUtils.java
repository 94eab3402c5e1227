/*
 * Sends web-page shares through ShareSDK to QQ, QZone, WeChat friends, WeChat Moments and Sina
 * Weibo. Each per-platform method pulls that platform's title and text from a ShareModel and hands
 * them to shareToPlatform, which fills the share parameters, attaches a listener and starts the
 * share. When no listener is given, a default one reports a completed share to the community API
 * through reportShare. It also shows a toast for completion, failure or cancel.
 */
package com.torsanor.app.ui.dialog.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class ShareUtils {

    /**
     * WeChat friends get the model's WeChat-specific title and content, with the common share URL
     * and image.
     */
    public static void shareToWechat(Context context, ShareModel model) {
        shareToPlatform(context, model.getContentType(), Wechat.NAME, null,
                model.getShareUrl(), model.getImageUrl(),
                model.getWeChatTitle(), model.getWeChatContent(), model.getModelId());
    }

    /**
     * The same url fills both the title link and the page link. A caller-supplied listener
     * replaces the default one entirely, so those shares are neither reported to the server nor
     * toasted here.
     */
    public static void shareToPlatform(final Context context, final int contentType, final String platformName, PlatformActionListener listener,
                                        String url, String imageUrl, String title, String text, String modelId) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // web page share type
        sp.setShareType(4);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        // The site name comes from the app name string resource, while the site URL is fixed.
        sp.setSite(context.getString(R.string.app_name));
        sp.setSiteUrl("http://share.example");
        Platform platform = ShareSDK.getPlatform(platformName);
        // The default listener captures platformName, contentType, url and modelId, which is why
        // they must be final or effectively final.
        if (listener == null && platformName != null) {
            listener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Only a completed share is reported; errors and cancels just show a toast.
                    reportShare(platformName, contentType, url, modelId);
                    // Each callback posts its toast to the main looper so it is shown on the UI
                    // thread, whatever thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.showMessage(R.string.ssdk_oks_share_completed);
                        }
                    });
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.showMessage(R.string.ssdk_oks_share_failed);
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.showMessage(R.string.ssdk_oks_share_canceled);
                        }
                    });
                }
            };
        }
        // The listener is attached before share() is called so the callbacks of this share reach
        // it.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * Maps the platform name to a numeric target code and posts it, with the content type, URL and
     * model id, to the community API.
     */
    private static void reportShare(String platformName, int contentType, String url, String modelId) {
        // Names that match no branch, Sina Weibo included, stay 0; QZone gives 1, Wechat 2,
        // WechatMoments 3 and QQ 5.
        int shareTo = 0;
        if (platformName.equals(QQ.NAME)){
            shareTo = 5;
        }else if (platformName.equals(QZone.NAME)){
            shareTo = 1;
        }else if (platformName.equals(SinaWeibo.NAME)){
            // Weibo is reported as 0
        }else if (platformName.equals(WechatMoments.NAME)){
            shareTo = 3;
        }else if (platformName.equals(Wechat.NAME)){
            shareTo = 2;
        }
        // The request runs on the IO scheduler, is retried under HttpHelper.shouldRetry and
        // delivers on the main thread. The response is cast to BaseModel and handed to an empty
        // handler, and errors go to HttpHelper.ignoreError.
        ApiFactory.communityApi().shareCallBack(shareTo, contentType, url, modelId)
                .subscribeOn(Schedulers.io()).retry(HttpHelper.shouldRetry())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((BaseModel) o);
                    }
                    public void onResult(BaseModel baseModel) {}
                }, HttpHelper.ignoreError());
    }

    /**
     * Moments uses its own title and content fields from the model.
     */
    public static void shareToWechatMoments(Context context, ShareModel model) {
        shareToPlatform(context, model.getContentType(), WechatMoments.NAME, null,
                model.getShareUrl(), model.getImageUrl(),
                model.getMomentTitle(), model.getMomentContent(), model.getModelId());
    }

    /**
     * Weibo takes the Weibo content as its title. Its text is the hashtag prefix, then that same
     * content, then the share URL, joined with no separator; content "Hi" with URL "u" gives text
     * "#示例推荐#Hiu".
     */
    public static void shareToSinaWeibo(Context context, ShareModel model) {
        shareToPlatform(context, model.getContentType(), SinaWeibo.NAME, null,
                model.getShareUrl(), model.getImageUrl(),
                model.getWeiboContent(), "#示例推荐#" + model.getWeiboContent() + model.getShareUrl(), model.getModelId());
    }

    /**
     * QZone and QQ use the same QQ title and content from the model and differ only in platform
     * name and reported code.
     */
    public static void shareToQZone(Context context, ShareModel model) {
        shareToPlatform(context, model.getContentType(), QZone.NAME, null,
                model.getShareUrl(), model.getImageUrl(),
                model.getQQTitle(), model.getQQContent(), model.getModelId());
    }

    public static void shareToQQ(Context context, ShareModel model) {
        shareToPlatform(context, model.getContentType(), QQ.NAME, null,
                model.getShareUrl(), model.getImageUrl(),
                model.getQQTitle(), model.getQQContent(), model.getModelId());
    }

}
