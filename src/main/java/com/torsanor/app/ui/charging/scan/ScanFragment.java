/*
 * Scans QR codes with a ScannerView camera preview and also accepts a typed numeric code. The
 * camera starts in onResume and stops in onPause. Each scan result stops the preview and schedules
 * resumeScanTask to restart it 2000 ms later; that task is cancelled in onPause and when the user
 * switches to typed entry. Scanned content containing "/pl/" opens charger info as type 1, content
 * with a user-QR path opens that user's page, and typed digits of up to 32 characters open charger
 * info as type 2. Each of these actions finishes the hosting activity.
 */
package com.torsanor.app.ui.charging.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.guide.GuideView;
import com.zbar.ScanResult;
import com.zbar.ScannerView;

import java.lang.ref.WeakReference;

/**
 * Implementing ScannerView.ResultHandler lets the scanner deliver decoded codes to handleResult
 * once this fragment is registered with setResultHandler or resumeCameraPreview.
 */
public class ScanFragment extends BaseFragment implements ScannerView.ResultHandler {

    @Bind(R.id.notify_layout)
    TextView mNotifyLayout;
    @Bind(R.id.capture_frame)
    FrameLayout mCaptureFrame;
    @Bind(R.id.scan_notify)
    TextView mScanNotify;
    @Bind(R.id.flashlight_button)
    TextView mFlashlightButton;
    @Bind(R.id.capture_flashlight_layout)
    LinearLayout mCaptureFlashlightLayout;
    @Bind(R.id.capture_bottom_hint)
    TextView mCaptureBottomHint;
    @Bind(R.id.switch_input_layout)
    FrameLayout mSwitchInputLayout;
    @Bind(R.id.input_text)
    EditText mInputText;
    @Bind(R.id.delete)
    ImageView mDelete;
    @Bind(R.id.switch_to_scan)
    LinearLayout mSwitchToScan;
    @Bind(R.id.submit_code)
    TextView mSubmitCode;
    @Bind(R.id.input_code_layout)
    LinearLayout mInputCodeLayout;
    @Bind(R.id.mask)
    FrameLayout mMask;
    @Bind(R.id.scan_view)
    ScannerView mScanView;
    /**
     * A single shared instance, so the same object posted in handleResult can be cancelled with
     * removeCallbacks in onPause and onClick.
     */
    private Runnable resumeScanTask;
    /**
     * Set in onViewCreated and cleared in onDestroyView; onClick switches its text between the
     * input title and the page name.
     */
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Keeps the screen awake while the camera is in use.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created in onCreate so that it exists before any scan result or onPause can use it.
        resumeScanTask = new ResumeScanTask(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera errors are only logged, so a failed start leaves the page open without a live
        // preview instead of crashing.
        try {
            mScanView.setResultHandler(this);
            mScanView.startCamera();
        } catch (Throwable t) {
            LogUtils.debug("[qrcode] " + t.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The pending resume is cancelled before the camera stops, so a delayed task cannot
            // restart the preview on a stopped camera after the page is left.
            getHandler().removeCallbacks(resumeScanTask);
            mScanView.stopCamera();
        } catch (Throwable t) {
            LogUtils.debug("[qrcode] " + t.getMessage());
        }
    }

    @Override
    protected String getPageName() {
        return "扫一扫";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setToolbarEnabled(true);
        getRootView().setBackgroundColor(Color.BLACK);
        Toolbar toolbar = getToolbar();
        toolbar.setBackgroundColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getDivider().setVisibility(View.GONE);
        titleView = AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        titleView.setTextColor(getActivity().getResources().getColor(R.color.white));

        GuideView.with(getActivity(), 6).show();
        AppUtil.bindClearButton(mInputText, mDelete);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Opens in scan mode: the code entry stays hidden until the user switches to it, and the
     * flash label matches the flash state.
     */
    private void initViews() {
        mInputCodeLayout.setVisibility(View.GONE);
        mSwitchInputLayout.setVisibility(View.VISIBLE);
        // The label names the action, not the state: when the flash is off it reads "open light".
        mFlashlightButton.setText(!mScanView.getFlash() ? R.string.open_light : R.string.close_light);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
    }

    @Override
    public void handleResult(ScanResult result) {
        // Resume scanning after a short delay unless the page is left
        getHandler().postDelayed(resumeScanTask, 2000);
        mScanView.stopCameraPreview();
        String string = result.getContents();
        LogUtils.debug("[qrcode] --> " + string);
        // "/pl/" is checked first, so content that contains both markers is treated as a charger
        // code.
        if (string.contains("/pl/")) {
            openResult(string, 1);
        } else if (string.contains("userQrcode/id/")) {
            AccountUser user = new AccountUser();
            // Takes everything after the marker to the end of the string; for example,
            // "x/userQrcode/id/123" gives the id "123", and any trailing path or query stays in
            // the id.
            user.setId(string.substring(string.indexOf("userQrcode/id/") + "userQrcode/id/".length()));
            UserPageFragment.open(getActivity(), user);
            getActivity().finish();
        }
    }

    /**
     * type is 1 for a scanned code and 2 for a typed one; the activity is finished right after
     * navigating.
     */
    private void openResult(String str, int type) {
        AppNavigator.openChargerInfo(this, str, type);
        getActivity().finish();
    }

    @OnClick({R.id.capture_flashlight_layout, R.id.switch_input_layout, R.id.switch_to_scan, R.id.submit_code})
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.capture_flashlight_layout:
                    mScanView.toggleFlash();
                    mFlashlightButton.setText(!mScanView.getFlash() ? R.string.open_light : R.string.close_light);
                    break;
                case R.id.switch_input_layout:
                    mInputCodeLayout.setVisibility(View.VISIBLE);
                    mSwitchInputLayout.setVisibility(View.GONE);
                    mNotifyLayout.setVisibility(View.GONE);
                    mFlashlightButton.setVisibility(View.GONE);
                    mScanNotify.setVisibility(View.GONE);
                    mInputText.requestFocus();
                    mInputText.setFocusableInTouchMode(true);
                    titleView.setText("输入编号");
                    // Cancels any pending resume and restarts the preview with a null handler,
                    // while switch_to_scan passes this, so no scanner handler is set while the
                    // user types.
                    getHandler().removeCallbacks(resumeScanTask);
                    mScanView.resumeCameraPreview(null);
                    // The flash is forced off in input mode, and the label is refreshed to match.
                    mScanView.setFlash(false);
                    mFlashlightButton.setText(!mScanView.getFlash() ? R.string.open_light : R.string.close_light);
                    break;
                case R.id.switch_to_scan:
                    FileUtils.hideSoftKeyboard(getActivity(), mInputText);
                    // Passing this registers the fragment as the scanner's handler again, so scan
                    // results reach handleResult once more.
                    mScanView.resumeCameraPreview(this);
                    mInputCodeLayout.setVisibility(View.GONE);
                    mSwitchInputLayout.setVisibility(View.VISIBLE);
                    mScanView.setVisibility(View.VISIBLE);
                    mNotifyLayout.setVisibility(View.VISIBLE);
                    mFlashlightButton.setVisibility(View.VISIBLE);
                    mScanNotify.setVisibility(View.VISIBLE);
                    titleView.setText(getPageName());
                    break;
                case R.id.submit_code:
                    // Trimmed input is checked in this order: empty shows "enter the QR code
                    // number", more than 32 characters shows "wrong QR code length", and all
                    // digits (for example "12345") opens the result. Any other input, such as
                    // "A12", takes none of these branches and the screen stays as it is.
                    String string = mInputText.getText().toString().trim();
                    if (TextUtils.isEmpty(string)) {
                        Toaster.showMessage("请输入二维码编号");
                    } else if (string.length() > 32) {
                        Toaster.showMessage("二维码长度不对");
                    } else if (!TextUtils.isEmpty(string) && string.matches("^[0-9]*$")) {
                        openResult(string, 2);
                    }
                    break;
            }
        } catch (Throwable t) {
            LogUtils.debug("[qrcode] " + t.getMessage());
        }
    }

    /**
     * Static, and it holds the fragment only through a WeakReference, so a runnable still queued
     * on the handler does not keep the fragment alive.
     */
    private static class ResumeScanTask implements Runnable {
        private WeakReference<ScanFragment> fragmentRef;

        ResumeScanTask(ScanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            ScanFragment fragment = fragmentRef.get();
            // If the fragment has already been collected, the task does nothing.
            if (fragment != null) {
                fragment.mScanView.resumeCameraPreview(fragment);
            }
        }
    }
}
