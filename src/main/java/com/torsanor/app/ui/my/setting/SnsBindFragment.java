/*
 * Shows which third-party accounts are bound to the user and lets the user bind the missing ones.
 * onCreate fetches the bound set as a bit mask into boundPlatforms. refreshBindStatus draws each
 * row from that mask, both after the fetch and when the view is created. Tapping an unbound row
 * starts the matching login from ThirdPartyLoginFragment. When that login succeeds,
 * onThirdPartyLoginSuccess sends the credentials to the bind API and, on success, ORs the
 * platform's bit into the mask and redraws; bound rows ignore taps.
 */
package com.torsanor.app.ui.my.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.login.ThirdPartyLoginFragment;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 第三方登录绑定 Fragment
 */
public class SnsBindFragment extends ThirdPartyLoginFragment {

    @Bind(R.id.sns_bind_qq_status)
    TextView mSnsBindQqStatus;
    @Bind(R.id.sns_bind_wechat_status)
    TextView mSnsBindWechatStatus;
    @Bind(R.id.sns_bind_weibo_status)
    TextView mSnsBindWeiboStatus;

    // Bound platform flags: 1 = QQ, 2 = Weibo, 4 = WeChat
    private int boundPlatforms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the fetch before the view exists; until it answers, boundPlatforms stays 0 and
        // every row is drawn as unbound.
        loadBindStatus();
    }

    private void loadBindStatus() {
        showLoading();
        // The subscription goes to addSubscription, and results come back on the fragment's
        // handler, so views and toasts are touched there.
        addSubscription(ApiFactory.myApi()
                .getMyBindSns()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Bind>() {
                    @Override
                    public void call(MyApi.Bind bind) {
                        handleBindStatus(bind);
                    }

                    private void handleBindStatus(MyApi.Bind bind) {
                        dismissLoading();
                        if (bind.isSuccess()) {
                            // Replaces the whole mask with the server's value; for example, 5
                            // means QQ and WeChat are bound and Weibo is not.
                            boundPlatforms = bind.getBind();
                            refreshBindStatus();
                        } else {
                            Toaster.showMessage(bind.getMessage());
                            // A failed reply closes the screen, since there is no bind state to
                            // show.
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleBindStatusError(throwable);
                    }

                    // A network error, unlike a failed reply, keeps the screen open and leaves the
                    // mask unchanged.
                    private void handleBindStatusError(Throwable throwable) {
                        dismissLoading();
                        Toaster.showNetworkError();
                        LogUtils.logError(throwable);
                    }
                }));
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from a container are not applied to
        // the root.
        return inflater.inflate(R.layout.content_sns_bind, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.addTitleView(getActivity(), getToolbar(), "绑定账号");
        // Draws from the mask known at this point, which is 0 if the fetch has not answered yet.
        refreshBindStatus();
    }

    /**
     * Each row tests its own bit. A set bit shows the bound text and removes the arrow, while a
     * clear bit blanks the text and shows the next arrow. With mask 3, QQ and Weibo read as bound
     * and WeChat keeps its arrow.
     */
    private void refreshBindStatus() {
        if ((boundPlatforms & 1) != 0) {
            mSnsBindQqStatus.setText(R.string.sns_bound);
            mSnsBindQqStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSnsBindQqStatus.setText(null);
            mSnsBindQqStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_my_next, 0);
        }
        if ((boundPlatforms & 4) != 0) {
            mSnsBindWechatStatus.setText(R.string.sns_bound);
            mSnsBindWechatStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSnsBindWechatStatus.setText(null);
            mSnsBindWechatStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_my_next, 0);
        }
        if ((boundPlatforms & 2) != 0) {
            mSnsBindWeiboStatus.setText(R.string.sns_bound);
            mSnsBindWeiboStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSnsBindWeiboStatus.setText(null);
            mSnsBindWeiboStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_my_next, 0);
        }
    }

    @Override
    protected String getPageName() {
        return "第三方绑定";
    }

    @OnClick({R.id.sns_bind_qq, R.id.sns_bind_wechat, R.id.sns_bind_weibo})
    public void onClick(View view) {
        // Checks the same bits as refreshBindStatus, so a row that shows as bound starts no login.
        switch (view.getId()) {
            case R.id.sns_bind_wechat:
                if ((boundPlatforms & 4) == 0) loginWithWechat();
                break;
            case R.id.sns_bind_qq:
                if ((boundPlatforms & 1) == 0) loginWithQQ();
                break;
            case R.id.sns_bind_weibo:
                if ((boundPlatforms & 2) == 0) loginWithWeibo();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the login's type string to its mask bit, ignoring case: qq gives 1, sina gives 2,
     * wechat gives 4, and any other string gives 0.
     */
    private int getLoginFailTip(String type) {
        if (type.equalsIgnoreCase("qq")) return 1;
        if (type.equalsIgnoreCase("sina")) return 2;
        if (type.equalsIgnoreCase("wechat")) return 4;
        return 0;
    }

    @Override
    protected void onThirdPartyLoginSuccess(String snsName, String snstUid, String snsType, String gender,
                                            String token, String secret, String expires) {
        showLoading();
        // Computed before the request so that the callback ORs in the right bit. For type sina, a
        // mask of 1 becomes 1 | 2 = 3, and an unmatched type gives 0 and leaves the mask
        // unchanged.
        final int bindFlag = getLoginFailTip(snsType);
        // observeOn is listed before subscribeOn, but subscribeOn still moves the request onto the
        // io scheduler, and results are still delivered on the handler.
        addSubscription(ApiFactory.myApi()
                .bindSns(snstUid, snsType, gender, token, secret, expires)
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        handleBindSaveResult(baseModel);
                    }

                    private void handleBindSaveResult(BaseModel baseModel) {
                        dismissLoading();
                        if (baseModel.isSuccess()) {
                            boundPlatforms = boundPlatforms | bindFlag;
                            refreshBindStatus();
                        } else {
                            // The mask is left as it was, so the row stays tappable for another
                            // attempt.
                            Toaster.showMessage(baseModel.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleBindSaveError(throwable);
                    }

                    private void handleBindSaveError(Throwable throwable) {
                        dismissLoading();
                        Toaster.showNetworkError();
                        LogUtils.logError(throwable);
                    }
                }));
    }
}
