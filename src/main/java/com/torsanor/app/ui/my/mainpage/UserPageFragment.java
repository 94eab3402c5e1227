/*
 * Shows one user's profile and passes follow changes back out. onCreate reads the arguments into
 * user, shareMedia and action. onViewCreated fills the header, wires the buttons and adds the
 * timeline once, and every handler works on that same user object. toggleFollow asks the server,
 * then updates the object, the label, the bus and the activity result. openChat picks between
 * login, returning to the opening chat, or starting a chat that may end this page. The three open
 * methods differ only in how the page starts and which arguments it carries.
 */
package com.torsanor.app.ui.my.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.my.followandfans.MyFriendsFragment;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A user's page: avatar, name, signature, follow and message buttons, links to the user's follows
 * and fans, and the user's timeline (UserDynamicFragment) below.
 * <p>
 * Arguments: "user" (AccountUser, the signed-in account when absent), optional "chatShareData"
 * (a Media being shared: a chat opened from here carries it, and this page then closes with
 * RESULT_OK) and optional "action" (simple name of the opening page; opened from a chat, the
 * message button goes back to it).
 */
public class UserPageFragment extends BaseFragment {

    /**
     * Never null after onCreate, which falls back to the signed-in account. toggleFollow changes
     * its follow flag in place and sends this same object to the bus and the result.
     */
    private AccountUser user;
    /**
     * Null unless the opener passed chatShareData. When set, openChat hands it to the chat and
     * then finishes this page.
     */
    private UserChatMessage.Media shareMedia;
    /**
     * Simple class name of the opening fragment. It stays null when the page is started from an
     * Activity, so openChat never takes the finish-back branch then.
     */
    private String action;

    /**
     * Kept as a field so updateFollowButton and the request callbacks can reach it after
     * onViewCreated.
     */
    private TextView followButton;

    public static void open(Activity activity, AccountUser user) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        ActivityNavigator.startActivityWithArgs(activity, UserPageFragment.class, args);
    }

    /**
     * shareMedia is stored only when non-null. A chat opened from this page then carries it, and
     * the page closes with RESULT_OK.
     */
    public static void open(Fragment fragment, AccountUser user, UserChatMessage.Media shareMedia) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        if (shareMedia != null) {
            args.putSerializable("chatShareData", shareMedia);
        }
        args.putString("action", fragment.getClass().getSimpleName());
        ActivityNavigator.startFragmentWithArgs(fragment, UserPageFragment.class, args);
    }

    /**
     * For a result: the page hands the user back (with its follow state) to requestCode.
     */
    public static void open(Fragment fragment, AccountUser user, int requestCode) {
        // No chatShareData is passed here, so the message button opens a chat and leaves this page
        // open underneath.
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putString("action", fragment.getClass().getSimpleName());
        ActivityNavigator.startFragmentForResult(fragment, UserPageFragment.class, args, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all three fields stay null and the page shows the signed-in account.
        Bundle args = getArguments();
        if (args != null) {
            user = (AccountUser) args.getSerializable("user");
            shareMedia = (UserChatMessage.Media) args.getSerializable("chatShareData");
            action = args.getString("action");
        }
        // A missing or null "user" argument shows the own page. onViewCreated reads user without
        // checks, so this fallback must yield a user.
        if (user == null) {
            user = App.getAccountUser();
        }
    }

    @Override
    protected String getPageName() {
        return "个人主页";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_user_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // The avatar is cropped to a circle using Glide's shared bitmap pool, and the default head
        // shows until it loads.
        Glide.with(this).load(user.getImage()).placeholder(R.drawable.ic_head_default)
                .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())).into(icon);
        UserInfoView.showCertifyIcon(user, (ImageView) view.findViewById(R.id.user_certify_icon));
        ((TextView) view.findViewById(R.id.name)).setText(user.getNickname());
        TextView signature = (TextView) view.findViewById(R.id.signature);
        signature.setText(user.getSignature());
        // An empty or null signature hides the line rather than leaving a blank gap.
        signature.setVisibility(TextUtils.isEmpty(user.getSignature()) ? View.GONE : View.VISIBLE);

        followButton = (TextView) view.findViewById(R.id.add_follow);
        View message = view.findViewById(R.id.message);
        // The own page has no follow or message button.
        boolean own = user.equals(App.getAccountUser());
        // The decision rests on AccountUser.equals against the signed-in account, so it follows
        // however that class compares users.
        followButton.setVisibility(own ? View.GONE : View.VISIBLE);
        message.setVisibility(own ? View.GONE : View.VISIBLE);
        // Set before any tap, so the label matches the follow flag the user argument arrived with.
        updateFollowButton();
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        view.findViewById(R.id.follows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriends(1);
            }
        });
        view.findViewById(R.id.fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriends(2);
            }
        });

        // Only on a fresh start. After recreation the child fragment manager restores the timeline
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.user_dynamic_container, UserDynamicFragment.newInstance(user))
                    .commit();
        }
    }

    private void updateFollowButton() {
        // Only 1 counts as followed; any other value shows the follow prompt.
        followButton.setText(user.getIsFollow() == 1 ? "已关注" : "+ 关注");
    }

    /**
     * Follows (action 4) or unfollows (action 5) the user (model type 1), then tells the follow
     * lists (bus code 501) and the opener (RESULT_OK).
     */
    private void toggleFollow() {
        // A guest is sent to sign-up or login and no request is made.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(this);
            return;
        }
        // The target state is fixed before the call. For example, isFollow 0 gives follow true and
        // action 4, and the success callback then stores 1.
        final boolean follow = user.getIsFollow() != 1;
        // Disabled while the request runs so repeated taps can't send opposite actions. Both
        // callbacks enable it again.
        followButton.setEnabled(false);
        // The request runs on the io scheduler and may be retried as HttpHelper.shouldRetry()
        // allows. Results come back on the fragment's handler, so the views can be touched in the
        // callbacks.
        addSubscription(ApiFactory.communityApi().performAction(user.getId(), 1, follow ? 4 : 5)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel result) {
                        followButton.setEnabled(true);
                        if (result.isSuccess()) {
                            // The flag changes only after the server accepts.
                            user.setIsFollow(follow ? 1 : 0);
                            updateFollowButton();
                            BusProvider.getInstance().post(new ListItem(501, user));
                            // A page opened with a requestCode reads the updated user from the
                            // "user" extra.
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("user", user));
                        } else {
                            // A refused action leaves the flag and label as they were and shows
                            // the server's message.
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Re-enabled on failure too, with the old state kept, so the user can try
                        // again.
                        followButton.setEnabled(true);
                        LogUtils.logException(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }

    private void openChat() {
        // There are three cases. A guest goes to login. A page opened from ChatFragment just
        // finishes back into that chat. Any other page starts a chat with this user.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(this);
        } else if (ChatFragment.class.getSimpleName().equals(action)) {
            // Opened from this very chat: going back returns to it.
            getActivity().finish();
        } else {
            AppNavigator.openChatWithMedia(this, user, shareMedia);
            // When sharing, the page closes with RESULT_OK once the chat is started. Without media
            // it stays underneath the chat.
            if (shareMedia != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * @param fragmentType 1 follows, 2 fans
     */
    private void openFriends(int fragmentType) {
        // The friends page gets the shown user, not necessarily the signed-in one, so it lists
        // that user's follows or fans.
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putInt("fragmentType", fragmentType);
        ActivityNavigator.startFragmentWithArgs(this, MyFriendsFragment.class, args);
    }
}
