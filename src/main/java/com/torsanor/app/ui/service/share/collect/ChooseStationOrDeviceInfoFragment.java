/*
 * Shows a two-section hub for a charging-station collection draft: a base info row and a
 * park/device row, each with a done-or-edit flag, plus a toolbar submit action. The StationInfo
 * passed in the arguments is the shared state. Tapping a row opens the matching editor for a
 * result, and onActivityResult replaces the draft and refreshes only that section. The submit
 * color tracks whether both sections pass their model checks. Submission uploads on an io thread,
 * clears the saved draft on success and shows a confirm dialog that hands the StationInfo back to
 * the caller and closes the activity.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 共享充电采集选择页面 (充电站基本信息和充电桩及设备信息)
 */
public class ChooseStationOrDeviceInfoFragment extends BaseFragment {

    @Bind(R.id.plug_name_text)
    TextView plugNameTextView;
    // 地址文本
    @Bind(R.id.plug_address_text)
    TextView plugAddressTextView;
    //充电站类型
    @Bind(R.id.plug_open_type)
    TextView plugTypeTextView;
    // 无大棚信息时的提示文本
    @Bind(R.id.hint_park_textview)
    TextView hintParkTextView;

    //基础信息标志图片
    @Bind(R.id.base_info_flag)
    ImageView baseFlag;

    //大棚信息文本
    @Bind(R.id.park_text)
    TextView parkText;

    //大棚内充电桩信息文本
    @Bind(R.id.park_info_text)
    TextView parkInfoText;

    //大棚信息标志图片
    @Bind(R.id.park_flag_img)
    ImageView parkFlag;

    // 大棚与充电桩信息view
    @Bind(R.id.plug_info_layout)
    View plugInfoView;

    /**
     * The draft being collected. Each editor's result replaces it whole, and every bind and update
     * method reads it, so it must already be set from the arguments when the view is created.
     */
    private StationInfo stationInfo;

    // 充电站信息是否已填写
    private boolean stationInfoWritten;

    /**
     * Whether the park and device section counts as filled. onViewCreated sets it from the model,
     * and the park editor's result can change it; it decides the park flag icon.
     */
    private boolean plugInfoWritten;

    /**
     * Set from the "isFromMy" argument. When true, any OK result from an editor closes the hosting
     * activity right after the refresh.
     */
    private boolean isFromMy;

    //提交确认按钮
    private TextView submitButton;

    /**
     * Created lazily by the first showLoading and reused on later submits.
     */
    private DialogPlus loadingDialog;

    /**
     * Request codes that onActivityResult uses to tell which editor returned: 1 for base station
     * info, 2 for parks and devices.
     */
    private final int stationRequestCode = 1;
    private final int plugRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Reads the draft and two flags from the arguments, and missing booleans default to false.
        // If there are no arguments, all three fields keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            stationInfo = (StationInfo) args.getSerializable("stationInfo");
            stationInfoWritten = args.getBoolean("stationInfoWritten", false);
            isFromMy = args.getBoolean("isFromMy", false);
        }
    }

    @Override
    protected String getPageName() {
        return "请选择";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_station_or_device_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are only raised here, never cleared. A true stationInfoWritten from the
        // arguments stays true even if isAllStationInfoOk fails.
        if (stationInfo.isAllStationInfoOk()) {
            stationInfoWritten = true;
        }

        if (stationInfo.isPlugInfoOk()) {
            plugInfoWritten = true;
        }

        Toolbar toolbar = this.getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(this.getActivity(), toolbar, this.getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent and attachToRoot false gives the view
        // Toolbar.LayoutParams, which the cast below needs, without adding it yet. addView then
        // places it at the right end. updateHeaderColor must run after this line because it colors
        // submitButton.
        submitButton = (TextView) getActivity().getLayoutInflater().inflate(R.layout.header_collect_plug, getToolbar(), false);
        submitButton.setText("提交");
        // 判断是否填写数据
        updateHeaderColor();

        final Toolbar.LayoutParams lp = (Toolbar.LayoutParams) submitButton.getLayoutParams();
        lp.gravity = Gravity.RIGHT | Gravity.END;
        getToolbar().addView(submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while either check fails does nothing. The plain text color set by
                // updateHeaderColor is the only sign of this.
                if (stationInfo.isAllStationInfoOk() && stationInfo.isPlugInfoOk()) {
                    // 提交数据
                    submitStationInfo(stationInfo);
                }
            }
        });

        // 绑定桩体信息
        bindPlugInfo();
        // 填写完成标记
        updateBaseFlag();
        // 绑定充电桩信息
        bindParkInfo();
        // 充电桩信息填写完成标记
        updateParkFlag();
    }

    /**
     * 更新头部按钮颜色
     */
    private void updateHeaderColor() {
        // The same pair of checks gates the submit tap, so the main color appears exactly when a
        // tap will submit.
        if (stationInfo.isAllStationInfoOk() && stationInfo.isPlugInfoOk()) { // 判断是否填写数据
            submitButton.setTextColor(getActivity().getResources().getColor(R.color.main_color));
        } else {
            submitButton.setTextColor(getActivity().getResources().getColor(R.color.textColor));
        }
    }

    /**
     * 提交充电站采集数据
     */
    public void submitStationInfo(final StationInfo stationInfo) {

        // 显示提交进度
        showLoading();

        // The doOnNext runs on an io thread, so the draft cache removal stays off the main thread.
        // The result then moves to the fragment's handler for the dialog and toast work.
        // addSubscription registers the subscription with the fragment.
        addSubscription(StationInfoUploader.submitWithDevices(stationInfo, 2)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        // The draft (under the key StationUploadTask saved it) is removed only on success. A failed
                        // or expired submit leaves it in place.
                        if (model.isSuccess()) {
                            CacheStore.remove(TextUtils.isEmpty(stationInfo.getPlugId()) ? PrefKeys.CREATE_NEW_SPOT_NEW_CACHE_KEY : PrefKeys.CREATE_NEW_SPOT_CACHE_KEY + stationInfo.getPlugId());
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        hideLoading();
                        // An expired result hides the loading dialog and shows nothing more. Any
                        // other failed result shows the server's message, and a thrown error shows
                        // a generic retry warning.
                        if (model.isSuccess()) {
                            showSubmitSuccess(stationInfo);
                        } else if (!model.isExpire()) {
                            Toaster.showMessage(model.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        hideLoading();
                        Toaster.showWarning("数据提交失败，请重试");
                    }
                }));
    }

    /**
     * 绑定桩体基础信息
     */
    private void bindPlugInfo() {
        plugNameTextView.setText(stationInfo.getName());
        plugAddressTextView.setText(stationInfo.getLocation().getAddress());
        // 桩开放类型
        switch (stationInfo.getService().getServiceType()) {
            case 1:
                plugTypeTextView.setText("对外开放");
                break;
            case 3:
                plugTypeTextView.setText("内部开放");
                break;
            default:
                break;
        }
    }

    /**
     * 更新是否填写桩体基础信息标记
     */
    private void updateBaseFlag() {
        // Shows the done icon when the base section is filled, otherwise the edit icon.
        if (stationInfoWritten) {// 填写完成标记
            baseFlag.setImageResource(R.drawable.ic_collect_plug_ok);
        } else {
            baseFlag.setImageResource(R.drawable.ic_collect_plug_edit);
        }
    }

    /**
     * 绑定桩信息
     */
    private void bindParkInfo() {
        // With a null or empty park list nothing here is touched, so the hint and park views keep
        // whatever the layout or an earlier call left.
        if (stationInfo.getPark() != null && stationInfo.getPark().size() > 0) {
            hintParkTextView.setVisibility(View.GONE);
            plugInfoView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("充电桩分布在");
            // Joins the park names with "、" and puts "和" before the last one. For parks A, B, C:
            // index 0 adds A then "、", index 1 adds B then "和" because it equals size minus 2, and
            // index 2 adds only C, giving "充电桩分布在A、B和C". A single park gives just its name.
            for (int index = 0; index < stationInfo.getPark().size(); index++) {
                stringBuilder.append(stationInfo.getPark().get(index).getParkName());
                if (index != stationInfo.getPark().size() - 1) {
                    if (index == stationInfo.getPark().size() - 2) {
                        stringBuilder.append("和");
                    } else {
                        stringBuilder.append("、");
                    }
                }
            }
            List<StationInfo.Park.DeviceInfos> deviceInfoList = stationInfo.getCovertDeviceInfos();
            // Collector accounts see an exact charger total. Other accounts only see whether any
            // device data exists.
            if (App.getAccountUser().getAccountInfo().isCollect()) {
                int parkSum = 0;
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    for (int i = 0; i < deviceInfoList.size(); i++) {
                        List<StationInfo.Park.DevicePark> deviceParkList = deviceInfoList.get(i).getParks();
                        if (deviceParkList != null && deviceParkList.size() > 0) {
                            for (int j = 0; j < deviceParkList.size(); j++) {
                                // Each park number must be a numeric string, since
                                // Integer.parseInt throws otherwise. For example, device groups
                                // with parks "2", "3" and "1" sum to 6 and show "一共6个充电桩".
                                parkSum = parkSum + Integer.parseInt(deviceParkList.get(j).getParkNum());
                            }
                        }
                    }
                    parkInfoText.setText("一共" + parkSum + "个充电桩");
                } else {
                    parkInfoText.setText("一共0个充电桩");
                }
            } else {
                // 有充电桩数目或第一条设备描述已填写时，就算有设备信息
                int parkSum = 0;
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    List<StationInfo.Park.DevicePark> deviceParkList = deviceInfoList.get(i).getParks();
                    if (deviceParkList != null && deviceParkList.size() > 0) {
                        for (int j = 0; j < deviceParkList.size(); j++) {
                            parkSum = parkSum + Integer.parseInt(deviceParkList.get(j).getParkNum());
                        }
                    }
                }
                // Device data counts as present when the summed parks exceed zero or the first
                // simple device has a non-empty description. Later simple devices are not checked.
                if (parkSum > 0 || (stationInfo.getSimpleDevice() != null
                        && stationInfo.getSimpleDevice().size() > 0
                        && !TextUtils.isEmpty(stationInfo.getSimpleDevice().get(0).getDeviceDescription()))) {
                    parkInfoText.setText("有设备信息");
                } else {
                    parkInfoText.setText("无设备信息");
                }
            }
            parkText.setText(stringBuilder.toString());
        }
    }

    /**
     * 更新充电桩状态
     */
    private void updateParkFlag() {
        // Mirrors updateBaseFlag, using plugInfoWritten for the park row.
        if (plugInfoWritten) {
            parkFlag.setImageResource(R.drawable.ic_collect_plug_ok);
        } else {
            parkFlag.setImageResource(R.drawable.ic_collect_plug_edit);
        }
    }

    /**
     * 显示提交数据loading框
     */
    public void showLoading() {
        // The first call builds and shows the dialog and keeps its DialogPlus. Later calls reshow
        // that same instance.
        if (loadingDialog == null) {
            BaseDialog loadingBaseDialog = BaseDialog.create(getActivity()).show();
            loadingDialog = loadingBaseDialog.getDialog();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * 关闭提交数据loading框
     */
    public void hideLoading() {
        // Calling this when the dialog was never created or is already hidden does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 数据提交成功dialog
     */
    public void showSubmitSuccess(final StationInfo stationInfo) {
        // Pressing the button returns the submitted StationInfo with stationInfoWritten true and
        // RESULT_OK, then finishes the hosting activity, so the caller receives the submission as
        // a completed result.
        ConfirmDialog.showDialog(getActivity(), null, "充电站采集提交成功", null, null, "我知道了",
                new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        dialogPlus.dismiss();
                        Activity activity = getActivity();
                        Intent intent = new Intent();
                        intent.putExtra("stationInfo", stationInfo);
                        intent.putExtra("stationInfoWritten", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }).show();
    }

    @OnClick({R.id.station_info_view, R.id.plug_info_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.station_info_view: //点击充电站基本信息View
                // With no plug id the base info row opens no editor. Instead it finishes the
                // activity and returns to the screen that started it.
                if (TextUtils.isEmpty(stationInfo.getPlugId())) { // 桩ID为空
                    getActivity().finish();
                } else {
                    // 跳转进入基本信息填写
                    final Bundle data = new Bundle();
                    data.putSerializable("stationInfo", stationInfo);
                    data.putBoolean("fromChooseView", true);
                    // fromChooseView marks the editor as opened from this hub, and its result
                    // comes back under stationRequestCode.
                    ActivityNavigator.startFragmentForResult(this, StationInfoWriteFragment.class, data, stationRequestCode);
                }

                break;
            case R.id.plug_info_view: // 点击充电桩信息view
                final Bundle data = new Bundle();
                data.putSerializable("stationInfo", stationInfo);
                data.putBoolean("fromChooseView", true);
                // The park editor's result comes back under plugRequestCode, and its
                // "plugInfoWritten" extra sets the park flag.
                ActivityNavigator.startFragmentForResult(this, PlugParkDeviceInfoFragment.class, data, plugRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 收集成功
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                StationInfo stationInfo = (StationInfo) data.getSerializableExtra("stationInfo");
                if (stationInfo != null) {
                    // The returned draft replaces the whole model for either code, but only the
                    // returning section is rebound. The other section keeps its earlier text.
                    this.stationInfo = stationInfo;
                    if (requestCode == this.stationRequestCode) {
                        stationInfoWritten = data.getBooleanExtra("stationInfoWritten", false);
                        // 桩填写状态更新
                        updateBaseFlag();
                        // 桩体信息绑定
                        bindPlugInfo();

                    }

                    if (requestCode == this.plugRequestCode) {
                        plugInfoWritten = data.getBooleanExtra("plugInfoWritten", false);
                        // 填写完成标记
                        updateParkFlag();
                        // 大棚信息绑定
                        bindParkInfo();
                    }
                    // Runs after either code so the submit color reflects the new model.
                    updateHeaderColor();
                }
            }
            // Runs for every OK result, including one that carries no data.
            if (isFromMy) {
                getActivity().finish();
            }
        }
    }

}
