/*
 * Shows a bottom sheet of login choices for a LoginFragment: phone registration,
 * TorsanorLoginFragment, and three social platforms. The phone and TorsanorLoginFragment choices
 * open fragments for a result under request code 111. The social choices call the fragment's own
 * login methods, and every choice dismisses the sheet first. The loginType argument hides at most
 * one option before the sheet appears.
 */
package com.torsanor.app.ui.my.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.dialog.BottomDialog;
import com.orhanobut.dialogplus.DialogPlus;

public class SelectLoginDialog {
    /**
     * The loginType values 31, 32 and 33 each hide one social option. Any other value, such as 0,
     * leaves all five choices visible.
     */
    public static void showLoginOptions(final LoginFragment fragment, int loginType) {
        final BottomDialog dialog = new BottomDialog.Builder(fragment.getActivity())
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_select_login)
                .build();
        // d is the underlying DialogPlus and holds the listeners and views. The sheet itself is
        // shown through the BottomDialog wrapper at the end.
        final DialogPlus d = dialog.getDialog();
        TextView phoneView = (TextView) d.findViewById(R.id.phone);
        TextView wechatView = (TextView) d.findViewById(R.id.wechat);
        TextView qqView = (TextView) d.findViewById(R.id.qq);
        TextView weiboView = (TextView) d.findViewById(R.id.weibo);
        TextView charetlinkView = (TextView) d.findViewById(R.id.charerlink);
        // Hide the option of the platform the user is currently logged in with
        switch (loginType) {
            case 31:
                qqView.setVisibility(View.GONE);
                break;
            case 32:
                wechatView.setVisibility(View.GONE);
                break;
            case 33:
                weiboView.setVisibility(View.GONE);
                break;
        }
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Bundle bundle = new Bundle();
                // RegisteFragment receives registerType 0. Both navigations share request code
                // 111, so a result handler cannot tell from the code alone which screen returned.
                bundle.putInt("registerType", 0);
                ActivityNavigator.startFragmentForResult(fragment, RegisteFragment.class, bundle, 111);
            }
        });
        charetlinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                ActivityNavigator.startFragmentForResult(fragment, TorsanorLoginFragment.class, 111);
            }
        });
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                fragment.loginWithWechat();
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                fragment.loginWithQQ();
            }
        });
        weiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                fragment.loginWithWeibo();
            }
        });
        // The cancel view only closes the sheet, and the fragment is not called.
        d.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        dialog.show();
    }

}
