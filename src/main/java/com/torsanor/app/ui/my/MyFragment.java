/*
 * Inflates a fixed layout and wires the header and every row to a single click handler. That
 * handler first checks sign-in, then starts the matching page through ActivityNavigator with a
 * fresh argument bundle. The header is drawn by showUser from the app's stored account on every
 * resume, and again whenever onNotify receives a login or logout event. showUser returns early
 * once the view has been destroyed, so a late event cannot touch released views.
 */
package com.torsanor.app.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.my.collect.MyCollectFragment;
import com.torsanor.app.ui.my.followandfans.MyFriendsFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.center.MessageCenterFragment;
import com.torsanor.app.ui.my.order.MyOrderFragment;
import com.torsanor.app.ui.my.setting.CarAttestationFragment;
import com.torsanor.app.ui.my.setting.SettingFragment;
import com.torsanor.app.ui.my.site.MyChargerCollectFragment;
import com.torsanor.app.ui.my.site.MyCommentFragment;
import com.torsanor.app.ui.my.site.ShareCollectFragment;
import com.torsanor.app.ui.my.site.ZzManagerFragment;
import com.torsanor.app.ui.my.wallet.MyBalanceFragment;
import com.torsanor.app.ui.my.wallet.MyCouponsFragment;
import com.torsanor.app.ui.my.wallet.MyIntegralFragment;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ImageLoader;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.squareup.otto.Subscribe;

/**
 * The "my" tab: the signed-in user's avatar and name over a plain list of rows that open the
 * user's own screens (settings, orders, wallet, points, coupons, favourites, favourite stations,
 * messages, follows and fans, reviews, own page, cars, shared and collected spots, sites managed).
 * Every row needs an account (the settings' rows are the account's profile, security, block list
 * and log out): a signed-out user is sent to sign in (or register) first, as on the other screens,
 * and so is a tap on the header.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held from onCreateContentView until onDestroyView and null between views, which showUser
     * checks.
     */
    private ImageView avatarView;
    private TextView nameView;

    @Override
    protected String getPageName() {
        return "我的";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nameView = (TextView) view.findViewById(R.id.name);
        // Each id must exist in fragment_my, or findViewById returns null and setting the listener
        // throws. Every id here has a branch in onClick.
        int[] rows = {R.id.header, R.id.my_setting, R.id.my_order, R.id.my_balance, R.id.my_integral,
                R.id.my_coupons, R.id.my_collect, R.id.my_charger_collect, R.id.my_message, R.id.my_friends,
                R.id.my_comment, R.id.my_page, R.id.my_car, R.id.my_share_collect, R.id.my_site};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up changes made on pages opened from here, such as a
        // nickname saved by EditNickFragment.
        showUser();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so showUser, which tests nameView, does nothing from this point on.
        avatarView = null;
        nameView = null;
        super.onDestroyView();
    }

    /**
     * Login (101) and logout (102) change the header at once, even while the tab is shown.
     */
    @Subscribe
    public void onNotify(final ListItem event) {
        if (event.getCode() == 101 || event.getCode() == 102) {
            // Posting to the fragment's handler defers showUser to that handler's thread instead
            // of running it where the event was delivered.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showUser();
                }
            });
        }
    }

    private void showUser() {
        // An event or post can land after the view is destroyed. Returning here keeps showUser
        // away from cleared views.
        if (!isViewValid() || nameView == null) {
            return;
        }
        // The stored user is consulted only while App reports a sign-in, so a signed-out state
        // always shows the prompt.
        AccountUser user = App.isLoggedIn() ? App.getAccountUser() : null;
        if (user != null) {
            nameView.setText(user.getNickname());
            ImageLoader.loadCircle(avatarView, R.drawable.ic_head_default, user.getImage());
        } else {
            // The name doubles as the sign-in prompt, since tapping the header while signed out
            // opens sign-in.
            nameView.setText("登录/注册");
            avatarView.setImageResource(R.drawable.ic_head_default);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The check comes before any branch, so every branch below can pass App.getAccountUser()
        // on as a signed-in user.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(this);
            return;
        }
        // A new bundle per tap, so arguments put by one row never leak into another page. Most
        // pages get it empty.
        Bundle args = new Bundle();
        if (id == R.id.my_setting) {
            open(SettingFragment.class, args);
        } else if (id == R.id.header || id == R.id.my_page) {
            // The header and the own-page row both open UserPageFragment with the signed-in user
            // passed as a Serializable.
            args.putSerializable("user", App.getAccountUser());
            open(UserPageFragment.class, args);
        } else if (id == R.id.my_order) {
            // "data": the order list's first tab
            args.putInt("data", 0);
            open(MyOrderFragment.class, args);
        } else if (id == R.id.my_balance) {
            open(MyBalanceFragment.class, args);
        } else if (id == R.id.my_integral) {
            open(MyIntegralFragment.class, args);
        } else if (id == R.id.my_coupons) {
            open(MyCouponsFragment.class, args);
        } else if (id == R.id.my_collect) {
            open(MyCollectFragment.class, args);
        } else if (id == R.id.my_charger_collect) {
            open(MyChargerCollectFragment.class, args);
        } else if (id == R.id.my_message) {
            open(MessageCenterFragment.class, args);
        } else if (id == R.id.my_friends) {
            // fragmentType 1: follows first (2 opens on the fans)
            args.putInt("fragmentType", 1);
            args.putSerializable("user", App.getAccountUser());
            open(MyFriendsFragment.class, args);
        } else if (id == R.id.my_comment) {
            open(MyCommentFragment.class, args);
        } else if (id == R.id.my_car) {
            open(CarAttestationFragment.class, args);
        } else if (id == R.id.my_share_collect) {
            args.putInt("tabIndex", 0);
            open(ShareCollectFragment.class, args);
        } else if (id == R.id.my_site) {
            open(ZzManagerFragment.class, args);
        }
    }

    private void open(Class<? extends Fragment> page, Bundle args) {
        // Every page opens through one helper, so the launch path can be changed in one place.
        ActivityNavigator.startFragmentWithArgs(this, page, args);
    }
}
