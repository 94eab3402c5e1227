/*
 * Shows a centered dialog-style screen whose message comes from the certificationTips argument.
 * The negative button opens the system message screen and then closes this one through the
 * activity's back handling. The positive button only closes it.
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

import com.torsanor.app.R;
import com.torsanor.app.ui.my.message.center.MessageSystemFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;

public class CarCertificationFragment extends BaseFragment {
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

    private String certificationTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentStatusBar.setTranslucent(getActivity());
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; a missing key leaves the tips null, and setText then
        // shows an empty message.
        certificationTips = getArguments().getString("certificationTips");
    }

    @Override
    protected String getPageName() {
        return "爱车认证变更对话框";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_center_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 75 percent of the screen width, as in the ban dialog; a 720 px wide screen gives 540 px.
        mRoot.getLayoutParams().width = (int) (com.obvezo.utils.FileUtils.getScreenWidth(getContext()) * 0.75);
        AppUtil.setStatusBarDark(this, true);
        getToolbar().setVisibility(View.GONE);
        mContent.setText(certificationTips);
    }

    @OnClick({R.id.negative, R.id.positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negative:
                // The message screen is started before the back press, so this dialog closes after
                // that navigation has been requested.
                ActivityNavigator.startFragment(this, MessageSystemFragment.class);
                getActivity().onBackPressed();
                break;
            case R.id.positive:
                getActivity().onBackPressed();
                break;
        }
    }
}
