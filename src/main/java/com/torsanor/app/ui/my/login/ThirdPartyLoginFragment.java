/*
 * Drives social login through ShareSDK for subclasses. A login method picks the platform,
 * authorize runs ShareSDK's authorization, and the credentials stored for the completed platform
 * are gathered and passed to onThirdPartyLoginSuccess. For WeChat, an extra request fetches the
 * union id first, while QQ and Weibo pass null for it. One lazily created loading dialog is shared
 * by all flows. It closes on error, on cancel, after the WeChat user-info request, on resume
 * during a WeChat login, and on destroy. ShareSDK callbacks are posted to the fragment's handler
 * before they touch the UI.
 */
package com.torsanor.app.ui.my.login;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.WechatApi;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.HashMap;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class ThirdPartyLoginFragment extends BaseFragment {

    /**
     * True only after loginWithWechat, so onResume closes the loading dialog while a WeChat login
     * is in progress. The QQ and Weibo methods reset it to false.
     */
    private boolean dismissOnResume;

    /**
     * Created by the first showLoading call and reused afterwards.
     */
    private DialogPlus dialog;

    @Override
    protected String getPageName() {
        return "BindFragment";
    }

    protected void loginWithQQ() {
        dismissOnResume = false;
        authorize(QQ.NAME);
    }

    /**
     * platformName must be one of the three platforms that getLoginFailTip knows, otherwise the
     * error path throws.
     */
    protected void authorize(final String platformName) {
        showLoading();
        Platform platform = ShareSDK.getPlatform(getActivity(), platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                // After authorization or user info the login continues on the UI thread; otherwise the user info is requested
                if (action == Platform.ACTION_AUTHORIZING || action == Platform.ACTION_USER_INFOR) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // This guard drops a result that arrives after the fragment's view is
                            // gone or while the activity is finishing.
                            if (isViewValid() && !getActivity().isFinishing()) {
                                loginWithPlatform(platform);
                            }
                        }
                    });
                } else {
                    platform.showUser(null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The missing-WeChat-client tip appears even if the view is no longer valid. Other
                // errors show a platform-specific tip only while the view is valid.
                if (throwable != null && throwable instanceof WechatClientNotExistException) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toaster.showMessage(R.string.wx_not_install_tips);
                        }
                    });
                } else {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (isViewValid()) {
                                Toaster.showMessage(getLoginFailTip(platformName));
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled authorization only closes the loading dialog and shows no message.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
        platform.authorize();
    }

    /**
     * Creates the dialog on the first call and later re-shows it only if it is hidden, so repeated
     * calls never stack dialogs.
     */
    protected void showLoading() {
        if (dialog == null) {
            dialog = BaseDialog.create(getActivity()).show().getDialog();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void loginWithPlatform(Platform platform) {
        String nickname = getPlatformNickname(platform.getName());
        // The stored expiry value becomes text through string concatenation, so 7200 becomes
        // "7200".
        String expiresIn = platform.getDb().getExpiresIn() + "";
        String token = platform.getDb().getToken();
        String userName = platform.getDb().getUserName();
        String avatar = getAvatarUrl(platform.getDb());
        String openId = platform.getDb().getUserId();

        // The test is true when the name equals Wechat.NAME. A WeChat result therefore goes
        // through the union-id request, and the other platforms finish directly with a null union
        // id.
        if (Wechat.NAME.endsWith(platform.getName())) {
            fetchUnionIdAndBind(openId, nickname, expiresIn, token, userName, avatar);
        } else {
            onThirdPartyLoginSuccess(null, openId, nickname, expiresIn, token, userName, avatar);
        }
    }

    protected void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected abstract void onThirdPartyLoginSuccess(String unionId, String openId, String nickName, String expiresIn, String accessToken, String userName, String avatarUrl);

    /**
     * Maps a platform name to its failure string. A name that matches none of the three platforms
     * throws IllegalArgumentException.
     */
    private String getLoginFailTip(String platformName) {
        String tips;
        if (Wechat.NAME.endsWith(platformName)) {
            tips = getActivity().getString(R.string.wechat_login_fail);
        } else if (QQ.NAME.endsWith(platformName)) {
            tips = getActivity().getString(R.string.qq_login_fail);
        } else if (SinaWeibo.NAME.endsWith(platformName)) {
            tips = getActivity().getString(R.string.weibo_login_fail);
        } else {
            throw new IllegalArgumentException();
        }
        return tips;
    }

    /**
     * Like getLoginFailTip, throws IllegalArgumentException for a name outside the three
     * platforms.
     */
    private String getPlatformNickname(String platformName) {
        String nickname;
        if (Wechat.NAME.endsWith(platformName)) {
            nickname = "";
        } else if (QQ.NAME.endsWith(platformName)) {
            nickname = "";
        } else if (SinaWeibo.NAME.endsWith(platformName)) {
            nickname = "";
        } else {
            throw new IllegalArgumentException();
        }
        return nickname;
    }

    /**
     * Prefers the iconQzone entry of the platform database and falls back to getUserIcon when that
     * entry is null or empty.
     */
    private String getAvatarUrl(PlatformDb db) {
        String avatar = db.get("iconQzone");
        if (TextUtils.isEmpty(avatar)) {
            avatar = db.getUserIcon();
        }
        return avatar;
    }

    /**
     * Calls the WeChat user-info endpoint with the access token and openId. A reply that is not
     * successful still completes login with an empty union id. A thrown error ends the flow with a
     * toast and never calls onThirdPartyLoginSuccess.
     */
    private void fetchUnionIdAndBind(final String openId, final String nickname, final String expiresIn, final String token, final String userName, final String avatar) {
        showLoading();
        addSubscription(ApiFactory.wechatApi().getWechatUserInfo(token, openId).subscribeOn(Schedulers.io())
                .retry(HttpHelper.<WechatApi.WechatUserInfo>shouldRetry())
                .observeOn(HandlerScheduler.<WechatApi.WechatUserInfo>of(getHandler()))
                .subscribe(new Action1<WechatApi.WechatUserInfo>() {
                    @Override
                    public void call(WechatApi.WechatUserInfo userInfo) {
                        dismissLoading();
                        String unionId;
                        if (userInfo.isSuccess()) {
                            unionId = userInfo.getUnionid();
                        } else {
                            unionId = "";
                        }
                        onThirdPartyLoginSuccess(unionId, openId, nickname, expiresIn, token, userName, avatar);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        Toaster.showMessage("");
                        LogUtils.logError(throwable);
                    }
                }));
    }

    /**
     * Checks the WeChat client first. Without a valid client the user gets the not-installed tip
     * and authorize is never called, although dismissOnResume is still set to true.
     */
    protected void loginWithWechat() {
        dismissOnResume = true;
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            Toaster.showMessage(R.string.wx_not_install_tips);
        } else {
            authorize(Wechat.NAME);
        }
    }

    protected void loginWithWeibo() {
        dismissOnResume = false;
        authorize(SinaWeibo.NAME);
    }

    /**
     * Shows loading, sends unbindSns with loginType, and calls listener.onBound only when the
     * reply reports success. Failures show the server message or a network error, and unlike the
     * other requests this one is not retried.
     */
    protected void bindAccount(int loginType, final OnBindListener listener) {
        showLoading();
        addSubscription(ApiFactory.myApi().unbindSns(loginType).subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.<BaseModel>of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(final BaseModel baseModel) {
                        dismissLoading();
                        if (baseModel.isSuccess()) {
                            if (listener != null) {
                                listener.onBound();
                            }
                        } else {
                            Toaster.showMessage(baseModel.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        LogUtils.logError(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a WeChat flow closes the loading dialog here. For QQ and Weibo it stays open until
        // one of their callbacks closes it.
        if (dismissOnResume) {
            dismissLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing on destroy keeps the shared dialog from outliving the fragment.
        dismissLoading();
    }

    /**
     * Callback for bindAccount. It fires once, after a successful server reply.
     */
    public interface OnBindListener {
        void onBound();
    }
}
