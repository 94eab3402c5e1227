/*
 * Shows the contact screen, with a back-arrow toolbar and four rows that all route to one click
 * handler. A ButterKnife binder attaches the handler. The handler switches on the clicked view's
 * id to pick an action. The phone row opens a confirm dialog that dials the service number. The
 * other rows open the feedback screen, run an update check, or open the about screen.
 */
package com.torsanor.app.ui.my.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.app.CommonPanActivity;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

public class ContactUsFragment extends BaseFragment {
    @Override
    protected String getPageName() {
        return "联系我们";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the activity's status bar is already translucent when
        // the content is laid out.
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_contact_us, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The toolbar title and back icon are set up here, before super.onActivityCreated runs.
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Any view id outside these four cases falls through the switch and does nothing.
     */
    @OnClick({R.id.customer_service_phone, R.id.opinion_return,
            R.id.check_update, R.id.about_us})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customer_service_phone:
                // Both dialog buttons dismiss the dialog first. Only the positive button goes on
                // to dial.
                new ConfirmDialog.Builder(getActivity()).useFooterLayout().build()
                        .setTitle(getString(R.string.service_phone_formatted))
                        .setContent("服务时间: 09:00~18:30")
                        .setNegativeButton("取消", new DialogListeners
                                .DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("呼叫", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        // Builds a tel: URI from the service_phone string resource. A value 123
                        // would become "tel:123".
                        String phoneNumber = String.format("tel:%s", getString(R.string.service_phone));
                        FileUtils.dialPhone(getActivity(), phoneNumber);
                    }
                }).show();
                break;
            case R.id.opinion_return:
                // FeedbackFragment is shown inside a CommonPanActivity host rather than launched
                // on its own.
                ActivityNavigator.startActivityWithFragment(getActivity(), CommonPanActivity.class, FeedbackFragment.class);
                break;
            case R.id.check_update:
                // Passes false to checkUpdate, whose effect is defined in AppNavigator.
                AppNavigator.checkUpdate(false);
                break;
            case R.id.about_us:
                ActivityNavigator.startActivity(getActivity(), AboutFragment.class);
                break;
        }
    }
}
