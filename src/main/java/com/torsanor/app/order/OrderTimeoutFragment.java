/*
 * Dialog-style screen telling the user that the charging order was cancelled after a connection
 * timeout; OrderManager opens it through AppNavigator when the app is in front. It shows a fixed
 * message and hides the negative button, leaving only the positive one, which finishes the hosting
 * activity.
 */
package com.torsanor.app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.utils.FileUtils;

public class OrderTimeoutFragment extends BaseFragment {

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
        // The translucent status bar is applied before super.onCreate runs, ahead of anything the
        // base class does there.
        TranslucentStatusBar.setTranslucent(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "订单超时_Dialog";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_center_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog takes 75 percent of the screen width: a 1080 px wide screen gives 810 px, and
        // the int cast truncates any fraction.
        mRoot.getLayoutParams().width = (int) (FileUtils.getScreenWidth(getContext()) * 0.75);
        AppUtil.setStatusBarDark(this, true);
        getDivider().setVisibility(View.GONE);
        mContent.setText("因连接超时, 您的充电订单已被取消");
        mNegative.setVisibility(View.GONE);
    }

    @OnClick(R.id.positive)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive:
                // Finishing the hosting activity is what closes the dialog, since the fragment has
                // no dismiss of its own here.
                getActivity().finish();
                break;
        }
    }
}
