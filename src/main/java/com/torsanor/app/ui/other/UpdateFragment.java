/*
 * Shows an app-update prompt built from the UpdateData passed in the arguments under "data". Its
 * updateType picks one of two layouts. Type 1 (forced) shows only the force-update view and claims
 * back presses. Type 2 (normal) shows a sized dialog with the update text and cancel and update
 * buttons. Either update button calls downloadUpdate, which starts a download of updateData.url
 * and stores its id. It then either opens the main page with an exit action (forced) or finishes
 * the activity. A failed start with IllegalArgumentException shows a dialog instead.
 */
package com.torsanor.app.ui.other;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.bean.UpdateData;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

public class UpdateFragment extends BaseFragment {

    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.negative)
    TextView mNegative;
    @Bind(R.id.positive)
    TextView mPositive;
    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.force_update_layout)
    View mForceUpdateLayout;

    /**
     * Set in onCreate and read by onBackPressed, onViewCreated and downloadUpdate, so the "data"
     * argument must be present before any of them runs.
     */
    private UpdateData updateData;
    private final String downloadsPackage = "com.android.providers.downloads";
    private final int forceType = 1;
    private final int normalType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentStatusBar.setTranslucent(getActivity());
        updateData = (UpdateData) getArguments().getSerializable("data");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "应用更新";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_center_dialog_update, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // True only when updateType is forceType (1); type 2 and any other value return false.
        return updateData.updateType == forceType;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        getToolbar().setVisibility(View.GONE);
        // A type other than 1 or 2 matches neither branch, so both views keep their layout
        // visibility and no text is set.
        if (updateData.updateType == forceType) {
            mForceUpdateLayout.setVisibility(View.VISIBLE);
            mRoot.setVisibility(View.GONE);
        } else if (updateData.updateType == normalType) {
            mForceUpdateLayout.setVisibility(View.GONE);
            mRoot.setVisibility(View.VISIBLE);
            // The dialog is 75% of the screen width, truncated by the int cast: a 1080 px screen
            // gives 810 px.
            mRoot.getLayoutParams().width = (int) (FileUtils.getScreenWidth(getContext()) * 0.75);
            mTitle.setText("版本更新");
            mContent.setGravity(Gravity.TOP | Gravity.START);
            mContent.setText(updateData.content);
            mNegative.setVisibility(View.VISIBLE);
            mNegative.setText("取消");
            mPositive.setText("更新");
        }
    }

    @OnClick({R.id.negative, R.id.positive, R.id.force_update})
    public void onClick(View view) {
        // Any id not listed below falls through and does nothing.
        switch (view.getId()) {
            case R.id.positive:
            // The normal update button and the forced update button share the same download path.
            case R.id.force_update:
                downloadUpdate();
                break;
            case R.id.negative:
                getActivity().finish();
                break;
        }
    }

    private void downloadUpdate() {
        try {
            // The current time in milliseconds goes into the file name, so a millis value of 12345
            // gives ampway_12345.apk.
            long downloadId = FileUtils.download(getActivity(), updateData.url,
                    String.format("ampway_%s.apk", System.currentTimeMillis() + ""));
            // The id is stored only after download returns, so an exception leaves any earlier
            // stored id unchanged and skips the toast and navigation.
            CacheStore.put(PrefKeys.UPDATE_APK_ID_KEY, downloadId);
            Toaster.showMessage("开始下载");
            // A forced update opens the main page with the "target_action_exit" action; any other
            // type just finishes this activity.
            if (updateData.updateType == forceType) {
                AppNavigator.openMainPage((Integer) null, "target_action_exit");
            } else {
                getActivity().finish();
            }
        } catch (IllegalArgumentException e) {
            // The system download manager is disabled: offer to open its settings
            ConfirmDialog.showDialog(getActivity(), "提示", "启用下载器", "取消", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    dialog.dismiss();
                }
            }, "去设置", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    FileUtils.openAppSettings((Context) getActivity(), downloadsPackage);
                    // The dialog is dismissed after the settings call, and the download is not
                    // retried here.
                    dialog.dismiss();
                }
            }).show();
        } catch (SecurityException e) {

        }
    }
}
