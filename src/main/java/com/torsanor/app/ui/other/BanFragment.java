/*
 * Shows a centered dialog-style screen with a fixed message asking the user to sign in again, with
 * only the positive button visible. Both that button and the back key clear the app flag and log
 * the user out. The button also finishes the host activity, while back goes on to the base back
 * handling.
 */
package com.torsanor.app.ui.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;

public class BanFragment extends BaseFragment {
    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.negative)
    TextView mNegative;
    @Bind(R.id.positive)
    TextView mPositive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentStatusBar.setTranslucent(getActivity());
        super.onCreate(savedInstanceState);
    }
    @Override
    protected String getPageName() {
        return "用户被踢_Dialog";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_center_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog box is 75 percent of the screen width, for example 810 px on a 1080 px wide
        // screen; the height keeps the layout's value.
        mRoot.getLayoutParams().width = (int) (FileUtils.getScreenWidth(getContext()) * 0.75);
        AppUtil.setStatusBarDark(this, true);
        // The base toolbar is hidden so only the dialog box is visible.
        getToolbar().setVisibility(View.GONE);
        mContent.setText("您已在别的机器登录, 请重新登录");
        // With the negative button hidden, the user's choices are the positive button or back, and
        // both log out.
        mNegative.setVisibility(View.GONE);

    }

    @OnClick({R.id.positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive:
                // The flag is cleared before logout here and in onBackPressed; keep the two paths
                // in the same order.
                App.setFlag(false);
                App.logout();
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        App.setFlag(false);
        App.logout();
        return super.onBackPressed();
    }
}
