/*
 * Shows the about screen: the app version, a website link and a user-agreement link, under a
 * toolbar whose back arrow closes the activity. onViewCreated fills in the texts once the views
 * are bound. onClick opens the company page or the user agreement through AppNavigator.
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
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.HtmlUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;

public class AboutFragment extends BaseFragment {

    @Bind(R.id.version)
    TextView mVersion;
    @Bind(R.id.website)
    TextView mWebsite;
    @Bind(R.id.protocol)
    TextView mProtocol;

    @Override
    protected String getPageName() {
        return "关于我们";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // The page name is also used as the toolbar title.
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The version name goes into the format's %s, e.g. a version name of 1.2 ends the label
        // with ": 1.2".
        mVersion.setText(String.format("版本号: %s", FileUtils.getVersionName(getActivity())));
        // Both link texts are shown underlined through HtmlUtils.toUnderlinedSpanned.
        mWebsite.setText(HtmlUtils.toUnderlinedSpanned(getString(R.string.torsanor_website)));
        mProtocol.setText(HtmlUtils.toUnderlinedSpanned("用户协议"));
    }

    @OnClick({R.id.version, R.id.website, R.id.protocol})
    public void onClick(View view) {
        // The version label is also bound for clicks but has no case here, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.website:
                AppNavigator.showCompanyPage(getActivity());
                break;
            case R.id.protocol:
                AppNavigator.showUserAgreement(getActivity());
                break;
        }
    }
}
