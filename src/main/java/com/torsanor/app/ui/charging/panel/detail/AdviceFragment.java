/*
 * Shows a correction and complaint page for one Spot passed in the arguments. Four links open
 * sub-pages that receive the same spot, five mutually exclusive error options record a numeric
 * type, and send posts the choice with free text. A selection counts only when the user is logged
 * in, and sending is refused until one is made. The request runs on the io scheduler with retries
 * under a progress dialog, and a successful reply carrying a user id leads into a chat with that
 * id.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdviceFragment extends BaseFragment {
    /**
     * Read from the "notice_spot" argument in onCreate and forwarded under the same key to each
     * sub-page; its id is also sent with the advice.
     */
    private Spot spot;

    @Bind(R.id.scrollView)
    ScrollView mScrollView;

    @Bind(R.id.advice)
    TextView mAdvice;

    /**
     * Becomes true only on a logged-in tap of an error option and is never reset, so submitAdvice
     * can rely on selectedErrorType having been parsed.
     */
    private boolean hasSelectedError;
    /**
     * -1 until a selection is made; afterwards the parsed tag of the most recently chosen option.
     */
    private int selectedErrorType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent here, which is why onViewCreated later pads the
        // header by the status bar height.
        TranslucentStatusBar.setTranslucent(getActivity());
        spot = (Spot) getArguments().getSerializable("notice_spot");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "充电站纠错/投诉";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_advice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 软键盘弹出时平移窗口
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getRootView().setFitsSystemWindows(true);
        // 留出状态栏高度
        getHeaderLayout().setPadding(0, getStatusBarHeight(), 0, 0);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Letting the scroll view take focus before its children, and making it focusable in touch
        // mode, lets a touch on it pull focus away from the advice field.
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so scrolling and taps on children
                // still work after focus has moved.
                return false;
            }
        });
    }

    @OnClick({R.id.plug_address_text, R.id.plug_payinfo_text, R.id.plug_parkarea_text,
            R.id.plug_open_contact_text, R.id.error_0, R.id.error_1, R.id.error_2,
            R.id.error_3, R.id.error_4, R.id.send})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // Each of the four links starts a separate page with the spot under "notice_spot",
            // without any login check.
            case R.id.plug_address_text:
                bundle = new Bundle();
                bundle.putSerializable("notice_spot", spot);
                ActivityNavigator.startActivityWithArgs(getActivity(), LocationRectifyFragment.class, bundle);
                break;
            case R.id.plug_payinfo_text:
                bundle = new Bundle();
                bundle.putSerializable("notice_spot", spot);
                ActivityNavigator.startActivityWithArgs(getActivity(), PayInfoFragment.class, bundle);
                break;
            case R.id.plug_parkarea_text:
                bundle = new Bundle();
                bundle.putSerializable("notice_spot", spot);
                ActivityNavigator.startActivityWithArgs(getActivity(), ParkAreaFragment.class, bundle);
                break;
            case R.id.plug_open_contact_text:
                bundle = new Bundle();
                bundle.putSerializable("notice_spot", spot);
                ActivityNavigator.startActivityWithArgs(getActivity(), ContactOpenFragment.class, bundle);
                break;

            case R.id.error_0:
            case R.id.error_1:
            case R.id.error_2:
            case R.id.error_3:
            case R.id.error_4:
                // Only a signed-in tap counts as a selection and turns the send button red; a tap
                // while logged out opens login and selects nothing.
                if (App.isLoggedIn()) {
                    hasSelectedError = true;
                    getRootView().findViewById(R.id.send).setBackgroundResource(R.drawable.bg_border_corners5_red);
                    // Setting every option from its own id comparison leaves only the tapped one
                    // selected, so the five options act as a single-choice group.
                    getRootView().findViewById(R.id.error_0).setSelected(view.getId() == R.id.error_0);
                    getRootView().findViewById(R.id.error_1).setSelected(view.getId() == R.id.error_1);
                    getRootView().findViewById(R.id.error_2).setSelected(view.getId() == R.id.error_2);
                    getRootView().findViewById(R.id.error_3).setSelected(view.getId() == R.id.error_3);
                    getRootView().findViewById(R.id.error_4).setSelected(view.getId() == R.id.error_4);
                    // The tapped view must be a TextView whose tag is an integer string; a tag of
                    // "3" stores 3, which is later sent as "3", and a non-numeric tag throws here.
                    selectedErrorType = Integer.parseInt(((TextView) view).getTag().toString());
                } else {
                    // 为登陆之前先打开登陆界面
                    AppNavigator.openRegisterOrLogin(this);
                }
                break;

            case R.id.send:
                submitAdvice();
                break;
        }
    }

    /**
     * Stops with a prompt when nothing is selected; otherwise it shows a dialog and sends the
     * choice, since the login check already happened when the option was selected.
     */
    private void submitAdvice() {
        if (!hasSelectedError) {
            Toaster.showMessage("请选择一项投诉信息");
            return;
        }
        // The trimmed text is sent even when empty, so a selection alone is enough to submit.
        String advice = mAdvice.getText().toString().trim();
        final DialogPlus dialog = BaseDialog.create(getActivity())
                .show()
                .getDialog();

        // Sends the fixed "1", the selected type, the text and the spot id as strings; failed
        // attempts are retried as HttpHelper.shouldRetry decides before the result is delivered on
        // the fragment's handler.
        addSubscription(ApiFactory.plugAdviceApi()
                .sendAdvice("1", "" + selectedErrorType, advice, "" + spot.getId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<PlugAdviceApi.PlugAdvice>() {
                    @Override
                    public void call(PlugAdviceApi.PlugAdvice plugAdvice) {
                        onResult(plugAdvice);
                    }

                    public void onResult(PlugAdviceApi.PlugAdvice plugAdvice) {
                        // The result path and the failure path both dismiss the dialog first, so
                        // it closes whatever the reply says.
                        dialog.dismiss();
                        if (plugAdvice.isSuccess()) {
                            // 判断是否有对应的客服id可供联系
                            String uid = plugAdvice.getServiceUid();
                            // On success the message shows. Without a service uid the page stays
                            // open. With a uid, a chat opens whose target user has only its id set.
                            Toaster.showMessage("提交成功\n我们会尽快处理");
                            if (!TextUtils.isEmpty(uid)) {
                                // 进入会话界面
                                Bundle bundle = new Bundle();
                                UserChatSession session = new UserChatSession();
                                AccountUser user = new AccountUser();
                                user.setId(uid);
                                session.setTargetUser(user);
                                bundle.putSerializable("chatData", session);
                                ActivityNavigator.startFragmentWithArgs(AdviceFragment.this, ChatFragment.class, bundle);
                                return;
                            }
                        } else {
                            // An unsuccessful reply shows the server's message and leaves the page
                            // and the selection as they are.
                            Toaster.showMessage(plugAdvice.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable);
                    }

                    public void onFailure(Throwable throwable) {
                        dialog.dismiss();
                        // Any error left after retries ends here with a fixed network message; the
                        // page stays open for another attempt.
                        Toaster.showMessage("提交失败\n请检查网络连接是否正常");
                    }
                }));
    }

}
